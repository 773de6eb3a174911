/*
 * Wraps the shared performance reporter so that begin and end event calls pass through only when a
 * flag, read once from online config, is set.
 */
package performance;

import com.common.common.BaseActivityHelper;
import com.common.common.utils.NumberUtils;
import com.common.common.utils.PerfReporter;

public class PerfTracker {

    /**
     * Event name strings; they are public and not final, so any code can reassign them.
     */
    public static String ONLINE_CONFIG_EVENT = "dbt_online_config";
    public static String POST_FIRST_EVENT = "dbt_post_first_event";
    public static String GAME_ACT_EVENT = "dbt_gameAct";
    public static String APPLICATION_EVENT = "dbt_appliction";
    public static String START_TOTAL_EVENT = "dbt_start_total";
    public static String START_ACT_EVENT = "dbt_startAct";

    // Tracking is on only when the online config value parses to a non-zero int
    private static boolean enabled = NumberUtils.toInt( BaseActivityHelper.getOnlineConfigParams("enable_dbt_performance"), 0) != 0;

    /**
     * The enabled flag is set once when the class loads, so later config changes are not seen
     * here.
     */
    public static void logStartTotal(String params) {
        if (!enabled) return;
        PerfReporter.getInstance().beginEvent(params);
    }

    /**
     * Mirrors logStartTotal under the same flag, but ends an event instead of beginning one.
     */
    public static void logPostFirst(String params) {
        if (!enabled) return;
        PerfReporter.getInstance().endEvent(params);
    }

}
