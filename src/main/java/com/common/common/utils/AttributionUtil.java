package com.common.common.utils;

import android.content.Context;

/**
 * The parts of the composed attribution id (AppsFlyer id, user id, app id, joined by "|") and the
 * UTM source.
 */
public class AttributionUtil {
    private static final AttributionUtil instance = new AttributionUtil();

    public static AttributionUtil getInstance() {
        return instance;
    }

    /**
     * The suffix of the customer id: the app id.
     */
    public String getIdSuffix() {
        return AppAttribution.getInstance().getAppId();
    }

    /**
     * No separator here; an empty head still gives "|uid|app", keeping the part positions.
     */
    public static String getAfIdsHead(Context context) {
        return AppAttribution.getAfId(context);
    }

    /**
     * Middle and tail carry their own leading "|", so head+middle+tail gives "af|uid|app".
     */
    public static String getAfIdsMiddle(Context context) {
        return "|" + DeviceInfo.getDefaultUserId();
    }

    public static String getAfIdsTail(Context context) {
        return "|" + instance.getIdSuffix();
    }

    public static void saveUtmSource(Context context, String source) {
        SharedPreferencesUtil.getInstance().setString(context, "utm_source", source);
    }
}
