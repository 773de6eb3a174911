package support;

import com.common.common.ConfigHelper;

/**
 * The app's ICP filing text, "label:number" (or with a full-width colon), from the local setting
 * "icpFilingInfo"; "" when the app has none.
 */
public class IcpFilingHelper {

    public static String getFilingInfo() {
        return ConfigHelper.getString("icpFilingInfo", "");
    }
}
