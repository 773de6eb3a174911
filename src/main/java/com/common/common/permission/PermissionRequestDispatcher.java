/*
 * Forwards permission checks, requests and results to a PermissionRequestProvider, which is looked
 * up from the ServiceLocator on every call. When no provider is registered, callbacks still
 * complete: the check finishes at once and a request reports an empty granted list.
 */
package com.common.common.permission;

import android.app.Activity;

import com.common.route.permission.PermissionRequestProvider;

import services.ServiceLocator;

//适配器
public class PermissionRequestDispatcher {


    /**
     * 转发申请权限回调注册
     */
    public static void checkPermission(Activity atvity, PermissionCheckCallback callback) {
        PermissionRequestProvider provider = ServiceLocator.getInstance().getService(PermissionRequestProvider.class);
        if(provider != null){
            provider.checkRequestPermission(atvity, callback);
        }else {
            // Without a provider the callback still ends, so callers waiting on it are not left
            // hanging; a null callback is skipped.
            if(callback != null){
                callback.onFinish();
            }
        }
    }


    public static void onRequestPermissionsResult(int requestCode,String[] permissions, int[] grantResults) {
        PermissionRequestProvider provider = ServiceLocator.getInstance().getService(PermissionRequestProvider.class);
        // Results are dropped when no provider exists.
        if(provider != null){
            provider.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * 转发权限申请，没有实现时直接回调空列表
     * @param callback
     */
    public static void requestPermission(PermissionCallback callback) {
        PermissionRequestProvider provider = ServiceLocator.getInstance().getService(PermissionRequestProvider.class);
        if(provider != null){
            provider.requestPermission(callback);
        }else {
            if(callback != null){
                callback.onPermissionGranted(new String[0]);
            }
        }
    }
}
