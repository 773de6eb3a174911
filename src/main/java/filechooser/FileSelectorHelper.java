/*
 * Lets the user pick a file and forwards its path to the game layer when the name ends with one of
 * the allowed extensions. openFileSelector asks for storage read permission, then opens a chooser
 * for any type. handleResult resolves the returned URI to a path and filters it by suffix.
 */
package filechooser;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.common.common.UserAppHelper;
import com.common.common.permission.PermissionCallback;
import com.common.common.permission.PermissionRequestDispatcher;
import com.common.common.utils.LogUtil;
import com.common.common.utils.UriUtils;
import com.common.game.UserGameHelper;
import com.common.game.actresult.ActivityResultHelper;

public class FileSelectorHelper {
    public static void openFileSelector(String ext) {
        final Context act = UserAppHelper.getInstance().getMainAct();
        // Nothing happens without an extension list or a main activity to host the chooser.
        if (TextUtils.isEmpty(ext) || act == null) {
            return;
        }
        // Entries are used exactly as split, e.g. "jpg,png" gives suffixes jpg and png; spaces
        // after commas would become part of a suffix.
        final String[] extensions = ext.split(",");
        PermissionRequestDispatcher.requestPermission(new PermissionCallback() {
            @Override
            public String[] getPermissions() {
                return new String[]{"android.permission.READ_EXTERNAL_STORAGE"};
            }

            @Override
            public String[] getRationale() {
                return null;
            }

            @Override
            public void onPermissionGranted(String[] result) {
                final Intent chooseFile;
                chooseFile = new Intent(Intent.ACTION_GET_CONTENT);
                chooseFile.addCategory(Intent.CATEGORY_OPENABLE);
                // Any MIME type is offered here; filtering by extension happens only after the
                // pick, in handleResult.
                chooseFile.setType("*/*");
                new ActivityResultHelper(act)
                        .startForResult(chooseFile, intent -> {
                            handleResult(act, extensions, intent);
                        });
            }
        });
    }


    private static void handleResult(Context context, String[] extensions, Intent data) {
        // A null result intent ends handling silently.
        if (data == null) {
            return;
        }
        Uri uri = data.getData();
        if (uri != null) {
            String path = UriUtils.getPath(context, uri);
            LogUtil.d("FileSelector", path);
            if (!TextUtils.isEmpty(path)) {
                boolean right = false;
                for (String extension : extensions) {
                    // Plain suffix test: with suffix png, both /sdcard/a.png and /sdcard/apng
                    // match.
                    if (path.endsWith(extension)) {
                        right = true;
                        break;
                    }
                }
                if (right) {
                    UserGameHelper.serverFileSelectorCallBack(path);
                } else {
                    LogUtil.d("FileSelector", "文件格式不正确");
                }
            }


        }
    }

}
