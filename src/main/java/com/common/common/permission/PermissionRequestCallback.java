package com.common.common.permission;

/**
 * What one PermissionRequestHelper asks for, and where its outcome goes.
 */
public interface PermissionRequestCallback {
    String[] getPermissions();

    /**
     * The result comes back under this code, so it should differ from the codes of other pending
     * requests.
     */
    int getRequestCode();

    void onGranted();

    void onDenied();
}
