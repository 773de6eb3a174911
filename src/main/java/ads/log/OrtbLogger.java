/*
 * Writes debug log lines prefixed with "ortb: " through LogUtil.
 */
package ads.log;

import com.common.common.utils.LogUtil;

public class OrtbLogger {
    public static void log(String key, String value) {
        LogUtil.LogDByDebug("ortb: " + key + ": " + value);
    }
}
