package app.gdpr;

import android.content.Context;

import com.common.route.privacy.GDPRProvider;
import com.common.route.privacy.NewGDPRDelegate;
import com.common.route.privacy.UmpResultListener;
import services.ServiceLocator;

public class GdprHelper {
    /**
     * With no GDPRProvider registered, data collection in the EEA is allowed.
     */
    public static boolean isEeaDataAllowed(Context context) {
        GDPRProvider gdprProvider = ServiceLocator.getInstance().getProvider(GDPRProvider.class);
        return gdprProvider == null || gdprProvider.canCollectDataInEEA(context);
    }

    public static int getGdprStateCode(Context context) {
        GDPRProvider gdprProvider = ServiceLocator.getInstance().getProvider(GDPRProvider.class);
        // Returns state code 0 when no provider is registered.
        return gdprProvider == null ? 0 : gdprProvider.getGDPRStateCode(context);
    }

    public static void showGdprInApp(Context context, int appearScene, String adModelName, NewGDPRDelegate adPrivacyUtilsDelegate) {
        GDPRProvider gdprProvider = ServiceLocator.getInstance().getProvider(GDPRProvider.class);
        if (gdprProvider == null) {
            // With no provider the delegate is still completed, with code -1 and 1, so callers
            // waiting on it never hang.
            if (adPrivacyUtilsDelegate != null) {
                adPrivacyUtilsDelegate.onComplete(-1, 1, "默认不需要GDPR");
            }
        } else {
            gdprProvider.showGDPRInApp(context, appearScene, adModelName, adPrivacyUtilsDelegate);
        }
    }

    public static boolean isLocationInEea() {
        GDPRProvider gdprProvider = ServiceLocator.getInstance().getProvider(GDPRProvider.class);
        // 判断是否是欧盟
        return gdprProvider != null && gdprProvider.locationInEeaOrUnknown();
    }

    public static void setUmpResultListener(UmpResultListener listener) {
        GDPRProvider gdprProvider = ServiceLocator.getInstance().getProvider(GDPRProvider.class);
        if (gdprProvider != null) {
            gdprProvider.setUmpResultListener(listener);
        }
    }

    public static boolean isGdprEngagementSatisfied() {
        GDPRProvider gdprProvider = ServiceLocator.getInstance().getProvider(GDPRProvider.class);
        // No provider means the engagement is not satisfied.
        return gdprProvider != null && gdprProvider.isSatisfiedGDPREngagement();
    }

    public static void initGdpr(Context context) {
        GDPRProvider gdprProvider = ServiceLocator.getInstance().getProvider(GDPRProvider.class);
        if (gdprProvider != null) {
            gdprProvider.init(context);
        }
    }

    public static boolean useUmp() {
        GDPRProvider gdprProvider = ServiceLocator.getInstance().getProvider(GDPRProvider.class);
        // UMP is assumed in use when no provider is registered.
        return gdprProvider == null || gdprProvider.isUseUmp();
    }

    public static void showGdprInLauncher(Context context, NewGDPRDelegate adPrivacyUtilsDelegate) {
        GDPRProvider gdprProvider = ServiceLocator.getInstance().getProvider(GDPRProvider.class);
        if (gdprProvider == null) {
            // Same default completion as showGdprInApp, so launch flow continues without a
            // provider.
            if (adPrivacyUtilsDelegate != null) {
                adPrivacyUtilsDelegate.onComplete(-1, 1, "默认不需要GDPR");
            }
        } else {
            gdprProvider.showGDPRInLauncher(context, adPrivacyUtilsDelegate);
        }
    }

    public static boolean isAllowPersonalAds(Context context) {
        GDPRProvider gdprProvider = ServiceLocator.getInstance().getProvider(GDPRProvider.class);
        // Personalized ads are allowed when no provider is registered.
        return gdprProvider == null || gdprProvider.isAllowShowPersonalAds(context);
    }
}
