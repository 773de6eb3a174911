package app.gdpr;

import android.app.Activity;
import android.content.Context;
import android.webkit.JavascriptInterface;

import com.common.common.managers.PrivacyDelegate;
import com.common.common.utils.InitCallbacks;
import com.common.route.privacy.PrivacyBaseProvider;
import com.common.route.privacy.PrivacyProvider;
import services.ServiceLocator;

/**
 * Static entry points forwarding to the registered providers; PrivacyBaseProvider calls assume a
 * registered implementation and are not null-checked, while PrivacyProvider calls fall back when
 * none exists.
 */
public class PrivacyHelper {
    public static boolean allowCollectUserInfo() {
        PrivacyBaseProvider baseProvider = ServiceLocator.getInstance().getProvider(PrivacyBaseProvider.class);
        return baseProvider.allowCollectUserInfo();
    }

    public static void enterConfirmPage(Context context, PrivacyDelegate delegate) {
        InitCallbacks.log("COM-PrivacyHelper", "method enterConfirmPage");
        PrivacyProvider provider = ServiceLocator.getInstance().getProvider(PrivacyProvider.class);
        if (provider == null) {
            if (delegate != null) {
                // No PrivacyProvider means the confirm page is skipped and reported as success
                // with code 0.
                delegate.onComplete(0, "返回成功");
            }
        } else {
            provider.enterConfirmPage(context, delegate);
        }
    }

    public static void reopenConfirmPage() {
        InitCallbacks.log("COM-PrivacyHelper", "method reopenConfirmPage");
        PrivacyProvider provider = ServiceLocator.getInstance().getProvider(PrivacyProvider.class);
        if (provider != null) {
            provider.reopenConfirmPage();
        }
    }

    public static void showPrivacy(Context context, PrivacyDelegate delegate) {
        InitCallbacks.log("COM-PrivacyHelper", "method showPrivacy");
        PrivacyProvider provider = ServiceLocator.getInstance().getProvider(PrivacyProvider.class);
        if (provider == null) {
            if (delegate != null) {
                // Without a provider the delegate is completed at once with code 1.
                delegate.onComplete(1, "PrivacyManagerTest");
            }
        } else {
            provider.showPrivacy(context, delegate);
        }
    }

    public static boolean isShowPrivacy(Context context) {
        InitCallbacks.log("COM-PrivacyHelper", "method isShowPrivacy");
        PrivacyBaseProvider baseProvider = ServiceLocator.getInstance().getProvider(PrivacyBaseProvider.class);
        return baseProvider.isShowPrivacy(context);
    }

    public static void onDestroyPrivacy() {
        InitCallbacks.log("COM-PrivacyHelper", "method onDestroy");
        PrivacyProvider provider = ServiceLocator.getInstance().getProvider(PrivacyProvider.class);
        if (provider != null) {
            provider.onDestroy();
        }
    }

    public static boolean isAllowCollectUserInfoNorLogError() {
        PrivacyBaseProvider baseProvider = ServiceLocator.getInstance().getProvider(PrivacyBaseProvider.class);
        return baseProvider.isAllowCollectUserInfoNorLogError();
    }

    public static boolean getOccasionLimitation() {
        PrivacyBaseProvider baseProvider = ServiceLocator.getInstance().getProvider(PrivacyBaseProvider.class);
        return baseProvider.getOccasionLimitation();
    }

    public static boolean isShowForeignPrivacy(Context context) {
        InitCallbacks.log("COM-PrivacyHelper", "method isShowForeignPrivacy");
        PrivacyBaseProvider baseProvider = ServiceLocator.getInstance().getProvider(PrivacyBaseProvider.class);
        return baseProvider.isShowForeignPrivacy(context);
    }

    /**
     * Exposed to page scripts in a web view, so these may be invoked from page code rather than
     * only from app code.
     */
    @JavascriptInterface
    public static void gotoPrivacyForeignStatic(Activity activity) {
        InitCallbacks.log("COM-PrivacyHelper", "method gotoPrivacyForeignStatic");
        PrivacyBaseProvider baseProvider = ServiceLocator.getInstance().getProvider(PrivacyBaseProvider.class);
        baseProvider.gotoPrivacyForeign(activity);
    }

    @JavascriptInterface
    public static void gotoPrivacyPolicyStatic(Activity activity) {
        InitCallbacks.log("COM-PrivacyHelper", "method gotoPrivacyPolicyStatic");
        PrivacyBaseProvider baseProvider = ServiceLocator.getInstance().getProvider(PrivacyBaseProvider.class);
        baseProvider.gotoPrivacyPolicy(activity);
    }

    @JavascriptInterface
    public static void gotoTermsServiceForeignStatic(Activity activity) {
        InitCallbacks.log("COM-PrivacyHelper", "method gotoTermsServiceForeignStatic");
        PrivacyBaseProvider baseProvider = ServiceLocator.getInstance().getProvider(PrivacyBaseProvider.class);
        baseProvider.gotoTermsServiceForeign(activity);
    }

    @JavascriptInterface
    public static void gotoTermsServiceStatic(Activity activity) {
        InitCallbacks.log("COM-PrivacyHelper", "method gotoTermsServiceStatic");
        PrivacyBaseProvider baseProvider = ServiceLocator.getInstance().getProvider(PrivacyBaseProvider.class);
        baseProvider.gotoTermsService(activity);
    }

    public static void setAppEnterBackgroundState(boolean state) {
        PrivacyBaseProvider baseProvider = ServiceLocator.getInstance().getProvider(PrivacyBaseProvider.class);
        baseProvider.setAppEnterBackgroundState(state);
    }

    public static void gotoAppFilingGovWeb() {
        // This logs the privacy policy method name although it opens the filing site.
        InitCallbacks.log("COM-PrivacyHelper", "method gotoPrivacyPolicyStatic");
        PrivacyBaseProvider baseProvider = ServiceLocator.getInstance().getProvider(PrivacyBaseProvider.class);
        baseProvider.gotoAppFilingGovWeb();
    }
}
