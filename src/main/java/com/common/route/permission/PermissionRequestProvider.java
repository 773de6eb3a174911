package com.common.route.permission;

import android.app.Activity;

import com.common.common.permission.PermissionCallback;
import com.common.common.permission.PermissionCheckCallback;

/**
 * Runs the app's permission requests; PermissionRequestDispatcher hands them on to the one
 * registered with services.ServiceLocator.
 */
public interface PermissionRequestProvider {
    void checkRequestPermission(Activity activity, PermissionCheckCallback callback);

    /**
     * The arguments come as the platform hands them over; permissions and grantResults are
     * parallel arrays.
     */
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void requestPermission(PermissionCallback callback);
}
