package com.common.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.common.common.UserAppHelper;
import com.common.common.utils.LogUtil;

import java.io.File;

/**
 * Shares through the system share sheet, opened on the main activity: the title, the text with
 * each address on a line of its own, and the image when its file exists (handed out through the
 * app's FileProvider, authority "<package>.shareprovider").
 */
public class ShareImpl {
    private static final String TAG = "COM-ShareImpl";

    public void shareApp(int shareType, String imagePath, String title, String text, String[] addressInfos) {
        // The chooser needs the main activity; with none, nothing is shared.
        Activity activity = (Activity) UserAppHelper.getInstance().getMainAct();
        LogUtil.d(TAG, "shareApp type " + shareType + " on " + activity);
        if (activity == null) {
            return;
        }
        // A null text becomes empty, and null or empty addresses are skipped. Example: text "Play"
        // with {"a", "", "b"} gives "Play\na\nb".
        StringBuilder body = new StringBuilder(text == null ? "" : text);
        if (addressInfos != null) {
            for (String address : addressInfos) {
                if (!TextUtils.isEmpty(address)) {
                    body.append('\n').append(address);
                }
            }
        }
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, title)
                .putExtra(Intent.EXTRA_TITLE, title)
                .putExtra(Intent.EXTRA_TEXT, body.toString());
        // The image is attached only when the path names an existing file; otherwise the share
        // stays text/plain.
        if (!TextUtils.isEmpty(imagePath) && new File(imagePath).isFile()) {
            // The authority must match a FileProvider declared in the manifest, or getUriForFile
            // throws.
            Uri image = FileProvider.getUriForFile(activity, activity.getPackageName() + ".shareprovider", new File(imagePath));
            // Without this grant, the receiving app cannot open the content URI.
            send.setType("image/*").putExtra(Intent.EXTRA_STREAM, image).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        activity.startActivity(Intent.createChooser(send, title));
    }
}
