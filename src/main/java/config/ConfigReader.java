package config;

import android.content.Context;
import android.content.SharedPreferences;

import com.common.common.UserAppHelper;

import java.util.Map;

/**
 * The online parameters: one local store that the host saves them into (no fetch is in this
 * tree); a parameter that was never received reads as "".
 */
public class ConfigReader {
    private static final String PREFS_NAME = "online_config";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        // Until the app object exists, every key reads as "".
        if (UserAppHelper.curApp() == null) {
            return "";
        }
        return prefs(UserAppHelper.curApp()).getString(key, "");
    }

    /**
     * Keeps the online parameters the host received.
     */
    public static void saveParams(Context context, Map<String, String> params) {
        SharedPreferences.Editor editor = prefs(context).edit();
        for (Map.Entry<String, String> e : params.entrySet()) {
            // Each entry overwrites its stored value; keys absent from params keep their old
            // values.
            editor.putString(e.getKey(), e.getValue());
        }
        // commit writes synchronously and blocks the caller, so a getString right after sees the
        // new values.
        editor.commit();
    }

    /**
     * The name SettingActivity reads an online parameter by; the same store as getString.
     */
    public static String getOnlineConfig(String key) {
        return getString(key);
    }
}
