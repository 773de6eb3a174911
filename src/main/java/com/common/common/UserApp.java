package com.common.common;

import android.app.Application;
import android.content.Context;

import com.common.common.utils.LogUtil;
import com.common.common.utils.SharedPreferencesUtil;

/**
 * The framework's Application: holds the app object and starts the app-wide parts.
 */
public class UserApp extends Application {
    private static final String TAG = "COM-UserApp";
    private static final String KEY_LAST_VERSION = "last_version_code";

    private static UserApp instance;
    private static boolean firstStartVer;

    public static UserApp curApp() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        firstStartVer = markVersionStart();
    }

    /**
     * Stores this version code and tells whether it differs from the one stored before.
     */
    private boolean markVersionStart() {
        String version = "";
        try {
            version = String.valueOf(getPackageManager().getPackageInfo(getPackageName(), 0).getLongVersionCode());
        } catch (Exception e) {
            LogD(TAG, "no package info: " + e);
        }
        boolean first = !version.equals(getSharePrefParamValue(KEY_LAST_VERSION, null));
        setSharePrefParamValue(KEY_LAST_VERSION, version);
        return first;
    }

    /**
     * True for the whole first run of this version of the app.
     */
    public static boolean isFirstStartVer(Context context) {
        return firstStartVer;
    }

    /**
     * The main activity was created.
     */
    public void onAppStart() {
        LogD(TAG, "onAppStart");
    }

    /**
     * The main activity finishes; the process stays.
     */
    public void doAppExit() {
        LogD(TAG, "doAppExit");
        UserAppHelper.getInstance().setMainAct(null);
    }

    public String getSharePrefParamValue(String key, String defValue) {
        return SharedPreferencesUtil.getInstance().getString(key, defValue);
    }

    public void setSharePrefParamValue(String key, String value) {
        SharedPreferencesUtil.getInstance().setString(key, value);
    }

    public static void LogD(String tag, String msg) {
        LogUtil.d(tag, msg);
    }
}
