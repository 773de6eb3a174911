package sharesdk;

import com.common.common.utils.LogUtil;

/**
 * Stand-in for the third-party share SDK's start (the SDK is not in this tree): it notes that
 * it was started. Sharing itself goes through the system share sheet (com.common.share.ShareImpl).
 */
public class ShareSdkInitializer {
    private static boolean initialized;

    public static void initialize() {
        LogUtil.d("COM-ShareSdk", "initialize");
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
