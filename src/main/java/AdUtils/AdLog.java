package AdUtils;

import com.common.common.utils.LogUtil;

/**
 * The ad parts' log calls; they go to LogUtil.
 */
public class AdLog {
    private static final String TAG = "COM-Ads";

    public static void LogD(String msg) {
        LogUtil.d(TAG, msg);
    }

    /** Only in a debug build. */
    public static void LogDByDebug(String msg) {
        // Uses LogUtil's own debug-only call, without this class's tag.
        LogUtil.LogDByDebug(msg);
    }

    public static void LogE(String msg) {
        LogUtil.e(TAG, msg);
    }
}
