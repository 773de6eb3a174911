/*
 * Requests the still-missing permissions that a PermissionRequestCallback names and reports the
 * outcome back to it. It also keeps per-permission counts in shared preferences of how often the
 * system dialog was likely shown. requestPermissions starts the flow, and the host activity must
 * pass its result to onRequestPermissionsResult. That method checks the request code, records each
 * result through recordPermissionResult, then calls onGranted or onDenied. The stored count is
 * attached to an event whenever a permission is granted.
 */
package com.common.common.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.common.common.BaseActivityHelper;
import com.common.common.UserAppHelper;
import com.common.common.utils.ChinaRegionUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class PermissionRequestHelper {
    private Activity activity;
    /**
     * Supplies the permission list, the request code and the granted and denied outcome handlers.
     */
    private PermissionRequestCallback callback;
    /**
     * Preference key prefixes; the permission name is appended, giving one count and one flag per
     * permission.
     */
    public static String SHOW_NUM_KEY_PREFIX = "showNum_";
    public static String CAN_RESET_KEY_PREFIX = "canReset_";

    public PermissionRequestHelper(@NonNull Activity activity, PermissionRequestCallback permissionRequestCallback) {
        this.activity = activity;
        this.callback = permissionRequestCallback;
        logMessage("初始化完成");
    }

    public void requestPermissions(){
        String[] permissions = PermissionUtils.getUngrantedPermissions(activity, callback.getPermissions());
        // In the China region the camera is dropped from the request even when it is not granted;
        // other entries keep their order.
        if (ChinaRegionUtil.isChinaRegion()) {
            if (permissions != null) {
                List<String> permissionsListLocal = new ArrayList<String>(Arrays.asList(permissions));
                if (permissionsListLocal.contains(Manifest.permission.CAMERA)) {
                    permissionsListLocal.remove(Manifest.permission.CAMERA);
                    permissions = permissionsListLocal.toArray(new String[permissionsListLocal.size()]);
                }
            }
        }
        // Nothing left to ask, including a null list, counts as granted at once, and no dialog is
        // opened.
        if(permissions!=null && permissions.length > 0){
            PermissionUtils.requestPermissions(activity, permissions, callback.getRequestCode());
        }else {
            callback.onGranted();
        }
    }


    /**
     * Returns true only when requestCode matches this helper's code. A single denial yields
     * onDenied, and so does an empty grantResults (a cancelled request). permissions must be
     * at least as long as grantResults.
     */
    public boolean onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        boolean matchRequestCode = false;
        logMessage("申请权限回调回来");
        if (requestCode == callback.getRequestCode()) {
            boolean granted = grantResults.length > 0;
            for (int i = 0; i < grantResults.length; i++) {
                int grantResult = grantResults[i];
                if (grantResult == PackageManager.PERMISSION_DENIED) {
                    granted = false;
                }
                // Every entry is recorded, even after a denial has already decided the outcome.
                recordPermissionResult(permissions[i], grantResult);
            }
            if (granted) {
                callback.onGranted();
            } else {
                callback.onDenied();
            }
            matchRequestCode = true;
        }
        return matchRequestCode;
    }


    /**
     * The rationale flag after an answer tells whether the next request can still show the dialog.
     * Example: on the first answer, count 0 becomes 1 and, with rationale true, the flag is stored
     * true. On the second answer the flag is true, so count becomes 2 and the new rationale, say
     * false, is stored. On the third answer the flag is false, so count stays 2.
     */
    private void recordPermissionResult(String permission, int grantResult) {
        int count = getShowCount(permission);
        boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
        if (count == 0) {
            logMessage("第一次申请 一定是弹出了权限弹框");
            // 第一次申请
            count += 1;
            saveShowCount(permission, count);
            if (showRationale) {
                logMessage("能否再次申请： " + showRationale);
                setCanResetDialogCount(permission, true);
            }
        } else {
            boolean lastCanReset = getCanResetDailogCount(permission);
            logMessage("上次记录的能再次申请： " + lastCanReset);
            // 有可能弹出了，可能没有弹出 根据之前记录的值判断
            if (lastCanReset) {
                count += 1;
                saveShowCount(permission, count);
            }
            logMessage("记录此次申请后能否再次申请：" + showRationale);
            setCanResetDialogCount(permission, showRationale);
            
        }
        // Only grants are reported, with the count as it stands after this update.
        if (grantResult == PackageManager.PERMISSION_GRANTED) {
            logMessage("触发了app_permission_agree 权限：" + permission + " dialog次数：" + count);
            HashMap<String, Object> params = new HashMap<>();
            params.put("name", permission);
            params.put("count", count);
            BaseActivityHelper.onNewEvent("app_permission_agree", params);
        }
    }


    /**
     * Returns 0 for a permission never recorded.
     */
    public static int getShowCount(String permission) {
        return UserAppHelper.getSharePrefParamIntValue(SHOW_NUM_KEY_PREFIX + permission, 0);
    }


    public static void saveShowCount(String permission, int count) {
        logMessage("记录权限弹框次数  " + "权限：" + permission + " 次数：" + count);
        UserAppHelper.setSharePrefParamIntValue(SHOW_NUM_KEY_PREFIX + permission, count);
    }

    private void setCanResetDialogCount(String permission, boolean canReset) {
        UserAppHelper.setSharePrefParamBooleanValue(CAN_RESET_KEY_PREFIX + permission, canReset);
    }

    private boolean getCanResetDailogCount(String permission) {
        return UserAppHelper.getSharePrefParamBooleanValue(CAN_RESET_KEY_PREFIX + permission, false);
    }

    public static void logMessage(String message) {
        UserAppHelper.LogD("COM-Permission" + "Helper", message);
    }

}
