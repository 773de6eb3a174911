/*
 * Asks for the notification permission on Android 13 and later devices, but only when it is
 * missing and the system reports no rationale to show. Apps targeting API 33 or higher ask through
 * the standard runtime request. Lower targets create a notification channel instead, which on
 * these devices lets the system show its own prompt for such apps. Older devices only get a log
 * line.
 */
package com.common.common.permission;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.common.common.utils.LogUtil;

public class NotificationPermissionHelper {
    public static String TAG = "NotificationHelper";



    /**
     * Needs a live Activity, because both the permission check and the request are tied to it.
     * Results of the runtime request arrive in that activity's onRequestPermissionsResult.
     */
    public static void checkNotificationPermission(final Activity activity){
        // 检查应用的targetSdkVersion是否大于或等于33
        boolean isTargetSdkVersion33OrHigher = activity.getApplication().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.TIRAMISU;
        // 检查应用运行的设备的安卓版本是否大于等于33
        boolean isDeviceAndroid13OrHigher = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
        if (isDeviceAndroid13OrHigher){
            int permission = ContextCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS);
            // A false rationale flag with the permission missing means either it was never asked
            // or further asks are blocked. When the flag is true, nothing is done here.
            if (permission != PackageManager.PERMISSION_GRANTED && !ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.POST_NOTIFICATIONS)){
                if (isTargetSdkVersion33OrHigher){
                    // 只会弹出系统的权限弹窗
                    requestNotificationPermission(activity);
                    LogUtil.d(TAG,"当前满足申请权限的条件，使用正常权限申请的方式处理");
                }else {
                    // 创建通知渠道
                    createNotificationChannel(activity);
                    LogUtil.d(TAG,"当前满足申请权限的条件，部署版本较低，使用通知渠道方式开启");
                }
            }
        }else {
            LogUtil.d(TAG,"当前不满足申请权限的条件");
        }
    }


    /**
     * Channels need API 26, hence the guard. On the path from checkNotificationPermission it
     * always passes, because that path runs only on API 33 and later.
     */
    private static void createNotificationChannel(Activity activity) {

        // 通知渠道的id
        String id = "NOTICIFICATION_ACTIVATE";
        // 用户可以看到的通知渠道的名字.
        CharSequence name = id;

        // 用户可以看到的通知渠道的描述
        String description = "";
        // 使用默认重要性
        int importance = NotificationManager.IMPORTANCE_DEFAULT;

        NotificationChannel mChannel;
        NotificationManager notificationManager;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // The channel id and visible name are the same string, with an empty description and
            // default importance.
            mChannel = new NotificationChannel(id, name, importance);

            // 配置通知渠道的属性
            mChannel.setDescription(description);
            notificationManager = activity.getSystemService(NotificationManager.class);
            // 最后在notificationmanager中创建该通知渠道
            notificationManager.createNotificationChannel(mChannel);
        }
    }


    /**
     * Repeats the version, grant and rationale checks so it can be called on its own. It asks only
     * when all three allow, passing 100 as the request code for the result callback.
     */
    public static void requestNotificationPermission(Activity activity) {
        // 检查Android版本是否大于等于33
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // 检查应用是否已经拥有权限
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_DENIED) {
                // 检查是否需要请求权限
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.POST_NOTIFICATIONS)) {
                    // 请求权限
                    ActivityCompat.requestPermissions(activity, new String[] { Manifest.permission.POST_NOTIFICATIONS }, 100);
                }
            }
        }
    }

}
