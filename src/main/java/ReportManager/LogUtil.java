package ReportManager;

import AdUtils.AdLog;

/**
 * The ad manager's log: hands on to AdUtils.AdLog.
 */
public class LogUtil {
    /**
     * Every call passes straight to AdLog, which decides what is printed.
     */
    public static void LogD(String msg) {
        AdLog.LogD(msg);
    }

    public static void LogDByDebug(String msg) {
        AdLog.LogDByDebug(msg);
    }

    public static void LogE(String msg) {
        AdLog.LogE(msg);
    }
}
