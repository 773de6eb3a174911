/*
 * Holds process-wide app state: a weak reference to the main activity, a cached app type, and
 * helpers for the version name, random ids, logging and the shared preferences file. The app type
 * is read lazily from the local setting "AppType" (default game). saveAppInfo stores it in
 * preferences, and restoreAppInfo brings it back so that it overrides the setting for isGameApp.
 */
package com.common.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.common.common.utils.LogUtil;
import com.common.common.utils.SharedPreferencesUtil;

import java.lang.ref.WeakReference;
import java.util.UUID;

/**
 * App-wide state: the main activity and the app info.
 */
public class UserAppHelper {
    private static final String TAG = "COM-UserAppHelper";
    private static final String KEY_APP_TYPE = "app_info_type";
    private static final UserAppHelper instance = new UserAppHelper();

    /**
     * Weak, so holding the main activity here does not keep it in memory; getMainAct returns null
     * once it is collected or cleared by doAppExit.
     */
    private WeakReference<Activity> mainAct = new WeakReference<>(null);
    private String appType;

    public static UserAppHelper getInstance() {
        return instance;
    }

    public static Application curApp() {
        return UserApp.curApp();
    }

    public Context getMainAct() {
        return mainAct.get();
    }

    public void setMainAct(Activity activity) {
        mainAct = new WeakReference<>(activity);
    }

    public void onResume(Activity activity) {
        LogUtil.d(TAG, "onResume " + activity);
    }

    /**
     * The app type, from the local setting "AppType" unless restored.
     */
    public static String getAppType() {
        // Cached on the first call, so a later change to the setting is not seen unless
        // restoreAppInfo replaces the value.
        if (instance.appType == null) {
            instance.appType = ConfigHelper.getString("AppType", AppType.GAME);
        }
        return instance.appType;
    }

    public void saveAppInfo() {
        SharedPreferencesUtil.getInstance().setString(KEY_APP_TYPE, getAppType());
    }

    public void restoreAppInfo() {
        // A saved value wins; when nothing was saved, the current type (read from the setting if
        // needed) is kept.
        appType = SharedPreferencesUtil.getInstance().getString(KEY_APP_TYPE, getAppType());
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            // A missing package or other lookup error yields an empty string instead of an
            // exception.
            return "";
        }
    }

    /**
     * A new random id on each call (32 hex digits).
     */
    public static String getUUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static void LogD(String tag, String msg) {
        LogUtil.d(tag, msg);
    }

    public static void LogE(String msg) {
        LogUtil.e(TAG, msg);
    }

    /**
     * A game, not another kind of app (local setting "AppType").
     */
    public boolean isGameApp() {
        return AppType.GAME.equals(getAppType());
    }

    // The framework's one preferences file (SharedPreferencesUtil).
    public static int getSharePrefParamIntValue(String key, int defValue) {
        return SharedPreferencesUtil.getInstance().getInt(key, defValue);
    }

    public static void setSharePrefParamIntValue(String key, int value) {
        SharedPreferencesUtil.getInstance().setInt(key, value);
    }

    public static boolean getSharePrefParamBooleanValue(String key, boolean defValue) {
        return SharedPreferencesUtil.getInstance().getBoolean(key, defValue);
    }

    public static void setSharePrefParamBooleanValue(String key, boolean value) {
        SharedPreferencesUtil.getInstance().setBoolean(key, value);
    }
}
