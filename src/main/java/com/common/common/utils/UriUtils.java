package com.common.common.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class UriUtils {
    private static final String TAG = "COM-UriUtils";

    /**
     * The file path behind the uri: a file uri's own path; for a content uri the provider's file
     * path column when it gives one, else a copy of the content in the cache folder, under its
     * display name. Null when the content cannot be read.
     */
    public static String getPath(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = queryColumn(context, uri, MediaStore.MediaColumns.DATA);
        // A column path that cannot be read falls back to the copy below.
        if (path != null && new File(path).canRead()) {
            return path;
        }
        String name = queryColumn(context, uri, OpenableColumns.DISPLAY_NAME);
        if (name == null) {
            name = uri.getLastPathSegment();
        }
        // getName keeps only the last segment, so the copy stays inside the cache folder; a null
        // name becomes "null", and files with the same name overwrite each other.
        File copy = new File(context.getCacheDir(), new File(String.valueOf(name)).getName());
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                return null;
            }
            try (OutputStream out = new FileOutputStream(copy)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            // The copy stays in the cache folder, where the system may delete it when space runs
            // low.
            return copy.getAbsolutePath();
        } catch (Exception e) {
            LogUtil.d(TAG, "cannot read " + uri + ": " + e);
            return null;
        }
    }

    private static String queryColumn(Context context, Uri uri, String column) {
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{column}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(column);
                // index < 0 when the provider leaves the column out.
                return index < 0 ? null : cursor.getString(index);
            }
        } catch (Exception e) {
            LogUtil.d(TAG, "no " + column + " for " + uri + ": " + e);
        }
        return null;
    }
}
