package AdUtils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.common.common.UserAppHelper;
import com.common.common.utils.NumberUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import AdConfigs.AdzConfig;

/**
 * Today's ad counts (bid requests, fills, shows, clicks), kept across starts and cleared when the
 * day changes, and the "four limit" check against a slot's and a platform's timesLimit.
 */
public class ShowCountManager {
    private static final ShowCountManager instance = new ShowCountManager();
    private static final String DAY = "count_day";

    public static ShowCountManager getInstance() {
        return instance;
    }

    private synchronized SharedPreferences counts() {
        SharedPreferences prefs = UserAppHelper.curApp().getSharedPreferences("ad_show_count", Context.MODE_PRIVATE);
        // Day in the device's time zone. The counts reset on the first access after local
        // midnight.
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        if (!today.equals(prefs.getString(DAY, ""))) {
            // Clears every count together with the old day. commit writes synchronously before any
            // count is read.
            prefs.edit().clear().putString(DAY, today).commit();
        }
        return prefs;
    }

    public synchronized void setNumCount(String key) {
        SharedPreferences prefs = counts();
        // Read and write happen in one synchronized method, so concurrent increments are not lost.
        prefs.edit().putInt(key, prefs.getInt(key, 0) + 1).commit();
    }

    public synchronized int getNumCount(String key) {
        return counts().getInt(key, 0);
    }

    /**
     * False when any of the four counts has reached its limit, for this platform (timesLimit) or
     * for the whole slot (adzConfig.timesLimit); a limit of 0 or a missing one is no limit.
     */
    public boolean canReqMaxNum(AdzConfig adzConfig, String timesLimit, int platId) {
        // Keys look like "2_abc_105_1" for a platform count and "2_abc_all_1" for the slot as a
        // whole.
        String prefix = adzConfig.adzType + "_" + adzConfig.adzId + "_";
        return underLimits(timesLimit, prefix + platId + "_") && underLimits(adzConfig.timesLimit, prefix + "all_");
    }

    private boolean underLimits(String timesLimit, String keyPrefix) {
        if (TextUtils.isEmpty(timesLimit)) {
            return true;
        }
        String[] limits = timesLimit.split(",");
        // Only the first four entries are checked. Entry i is compared with the count stored under
        // keyPrefix + i.
        for (int i = 0; i < limits.length && i < 4; i++) {
            // Decimals are truncated: "3.9" allows 3.
            int limit = (int) NumberUtils.toDouble(limits[i].trim());
            // The limit is reached once the count equals it.
            if (limit > 0 && getNumCount(keyPrefix + i) >= limit) {
                return false;
            }
        }
        return true;
    }
}
