package com.common.common.permission;

public interface PermissionCallback {
    /**
     * The permissions to request; onPermissionGranted gets a subset of these.
     */
    String[] getPermissions();

    String[] getRationale();

    /**
     * The request is over; granted holds those of getPermissions() that are granted (maybe none).
     */
    void onPermissionGranted(String[] granted);
}
