package standin;

import android.os.Handler;
import android.os.Looper;

import com.common.common.ConfigHelper;
import com.common.common.utils.NumberUtils;

/**
 * Stand-in support shared by the ad network stand-ins in stubs/ (AppLovin MAX, Unity Ads,
 * Vungle): no ad network is reached. What a load or a show gives comes from the local settings
 * "standin.*" (assets/config.properties; a JVM system property of the same name overrides), and
 * the callbacks are posted on the main looper after standin.delay.ms, as an SDK would.
 */
public final class AdStandIn {

    private AdStandIn() {
    }

    public static String get(String key, String defValue) {
        return ConfigHelper.getString("standin." + key, defValue);
    }

    /** A yes/no setting; no when unset. */
    public static boolean on(String key) {
        return ConfigHelper.getBoolean("standin." + key, false);
    }

    /** A number setting; 0 when unset. */
    public static double number(String key) {
        return NumberUtils.toDouble(get(key, "0"));
    }

    public static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).postDelayed(callback, (long) number("delay.ms"));
    }
}
