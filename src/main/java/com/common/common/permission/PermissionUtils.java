/*
 * Permission helpers for an activity: one keeps only the permissions the app does not hold yet,
 * and the other asks the system for a list.
 */
package com.common.common.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {

    /**
     * Those of the permissions that are not granted; an empty array when all are.
     */
    public static String[] getUngrantedPermissions(Activity activity, String[] permissions) {
        List<String> ungranted = new ArrayList<>();
        // A null list gives an empty array, which is the same answer as when every permission is
        // granted.
        if (permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    ungranted.add(permission);
                }
            }
        }
        return ungranted.toArray(new String[0]);
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // Returns at once; the answer comes later to the activity's onRequestPermissionsResult
        // under this request code.
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }
}
