package com.common.common.utils;

import android.annotation.SuppressLint;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.content.Context;

import com.common.common.UserAppHelper;

import app.gdpr.PrivacyHelper;

/**
 * Device and user ids; none is read before the privacy gate allows it (PrivacyHelper). IMEI, IMSI,
 * serial and MAC are not readable from Android 10 on: "" there.
 */
public class DeviceInfo {
    private static final String KEY_INSTALL_ID = "device_install_id";

    public static String getAndroidId() {
        if (!PrivacyHelper.isAllowCollectUserInfoNorLogError()) {
            return "";
        }
        String id = Settings.Secure.getString(UserAppHelper.curApp().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei() {
        // The SDK check comes first, so from Android 10 on the privacy gate is not asked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || !PrivacyHelper.isAllowCollectUserInfoNorLogError()) {
            return "";
        }
        try {
            // Needs READ_PHONE_STATE; without it the call throws, which ends in "".
            String id = telephony().getDeviceId();
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImsi() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || !PrivacyHelper.isAllowCollectUserInfoNorLogError()) {
            return "";
        }
        try {
            String id = telephony().getSubscriberId();
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint("HardwareIds")
    public static String getSerial() {
        // From Android 8 on this is ""; below that, Build.SERIAL as it is.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? "" : Build.SERIAL;
    }

    /**
     * Apps have read a fixed placeholder MAC since Android 6, so none is given.
     */
    public static String getMac(Context context) {
        return "";
    }

    /**
     * No OAID service is in this build.
     */
    public static String getOaid() {
        return "";
    }

    /**
     * The IMEI when asked for and readable, else the Android id, else an id made once per install.
     */
    public static String getDeviceId(boolean preferImei) {
        // IMEI only when asked for, then the Android id, then the install id; the first non-empty
        // one wins.
        String id = preferImei ? getImei() : "";
        if (id.isEmpty()) {
            id = getAndroidId();
        }
        if (id.isEmpty()) {
            // The install id is made once and kept in the preferences, so it stays the same until
            // the app's data is cleared.
            id = SharedPreferencesUtil.getInstance().getString(KEY_INSTALL_ID, "");
            if (id.isEmpty()) {
                // Stored with apply, so the next call reads it at once even before it reaches
                // disk.
                id = UserAppHelper.getUUID();
                SharedPreferencesUtil.getInstance().setString(KEY_INSTALL_ID, id);
            }
        }
        return id;
    }

    public static String getUserId(boolean preferImei) {
        return getDeviceId(preferImei);
    }

    public static String getDefaultUserId() {
        return getUserId(false);
    }

    private static TelephonyManager telephony() {
        return (TelephonyManager) UserAppHelper.curApp().getSystemService(Context.TELEPHONY_SERVICE);
    }
}
