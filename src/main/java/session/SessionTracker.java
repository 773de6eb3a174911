package session;

import android.content.Context;

import com.common.common.statistic2.StatisticsReporter;
import com.common.common.utils.DayCounter;
import com.common.common.utils.SharedPreferencesUtil;

/**
 * The session records of the ordered events: the launch day once a day, and the run level.
 */
public class SessionTracker {
    private static final SessionTracker instance = new SessionTracker();

    public static SessionTracker getInstance() {
        return instance;
    }

    public void reportRetention(Context context) {
        String day = String.valueOf(DayCounter.getInstance().getLaunchDay(context));
        if (!day.equals(SharedPreferencesUtil.getInstance().getString("session_retention_day", ""))) {
            SharedPreferencesUtil.getInstance().setString("session_retention_day", day);
            StatisticsReporter.onEvent("session_retention", "day_" + day);
        }
    }

    public void recordRunLevel(int level) {
        StatisticsReporter.onEvent("session_run_level", String.valueOf(level));
    }
}
