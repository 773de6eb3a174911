package com.common.common.statistic;

import com.common.common.act.WelcomeActHelper;
import com.common.common.utils.LogUtil;

/**
 * Milestone reports of the app's run.
 */
public class ReportHelper {
    private static final String TAG = "COM-ReportHelper";

    public static void onWelcomeFinish() {
        LogUtil.d(TAG, "welcome_finish");
    }

    /**
     * The welcome page was released before it finished.
     */
    public static void onWelcomeRelease(WelcomeActHelper helper, int readyState) {
        LogUtil.d(TAG, "welcome_release readyState:" + readyState);
    }
}
