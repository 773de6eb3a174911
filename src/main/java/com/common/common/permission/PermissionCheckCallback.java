package com.common.common.permission;

/**
 * Carries no result; it only marks the end of the check and its requests.
 */
public interface PermissionCheckCallback {
    /**
     * The check and its requests are over, whatever was granted.
     */
    void onFinish();
}
