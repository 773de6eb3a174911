package AdEvents;

/**
 * Names of the ad events sent to statistics, by index.
 */
public class EventCodes {
    /**
     * Events are named by index, so the order must stay. Index 4 is SHOW_TIMEOUT.
     */
    public static final String[] EVENT_NAMES = {"dbt_ad_request", "dbt_ad_fill", "dbt_ad_show", "dbt_ad_click",
            "dbt_ad_show_timeout", "dbt_ad_video_complete", "dbt_ad_request_fail", "dbt_ad_show_error"};
    public static final int SHOW_TIMEOUT = 4;
}
