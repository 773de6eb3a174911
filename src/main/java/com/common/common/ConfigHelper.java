package com.common.common;

import com.common.common.utils.LogUtil;
import com.common.common.utils.NumberUtils;

import java.io.InputStream;
import java.util.Properties;

/**
 * Local (build-time) settings, read from assets/config.properties shipped with the app. A JVM
 * system property of the same name takes its place, so a run or a test can set one.
 */
public class ConfigHelper {
    private static final String TAG = "COM-ConfigHelper";
    private static final String FILE = "config.properties";
    private static Properties settings;

    /**
     * Loaded once on first use. Before UserApp.onCreate sets the app, the open fails, the failure
     * is caught, and the empty settings are kept from then on.
     */
    private static synchronized Properties settings() {
        if (settings == null) {
            Properties loaded = new Properties();
            // A missing or unreadable file leaves the settings empty, so every key falls back to
            // its default.
            try (InputStream in = UserAppHelper.curApp().getAssets().open(FILE)) {
                loaded.load(in);
            } catch (Exception e) {
                LogUtil.d(TAG, "no " + FILE + ": " + e);
            }
            settings = loaded;
        }
        return settings;
    }

    public static String getString(String key, String defValue) {
        String value = System.getProperty(key);
        if (value == null) {
            value = settings().getProperty(key);
        }
        // Values are trimmed. A blank value becomes "", not the default.
        return value == null ? defValue : value.trim();
    }

    public static int getInt(String key, int defValue) {
        return NumberUtils.toInt(getString(key, null), defValue);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        String value = getString(key, null);
        // Only "true", in any letter case, is true. Any other present value is false, not the
        // default.
        return value == null ? defValue : Boolean.parseBoolean(value);
    }
}
