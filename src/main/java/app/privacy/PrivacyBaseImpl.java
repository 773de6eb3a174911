package app.privacy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.common.common.BaseActivityHelper;
import com.common.common.ConfigHelper;
import com.common.common.R;
import com.common.common.UserAppHelper;
import com.common.common.utils.AssetUtils;
import com.common.common.utils.InitCallbacks;
import com.common.common.utils.LocaleUtils;
import com.common.common.utils.NumberUtils;
import com.common.common.utils.OverseasUtil;
import com.common.common.utils.WebConfig;
import com.common.privacy.base.PrivacyActivity;
import com.common.route.privacy.PrivacyBaseProvider;
import com.common.route.privacy.PrivacyProvider;
import com.safedk.android.utils.Logger;

import java.util.Locale;

import config.ConfigReader;
import services.ServiceLocator;
import web.WebOpener;
import web.WebPageActivity;

public class PrivacyBaseImpl implements PrivacyBaseProvider {
    private final String version = "1.1";

    private static String onlinePrivacyUrlKey = "OnlinePrivacyPolicyUrl";
    private static String privacyUrlKey = "PrivacyPolicyUrl";
    private static String showPolicyKey = "ShowPolicy";

    private static String onlineTermsUrlKey = "OnlineTermsServiceUrl";
    private static String termsUrlKey = "TermsServiceUrl";

    private static String privacyAssetUrl = "file:///android_asset/privacy.html";

    private static String privacyHtmlFile = "privacy.html";

    private static String agreementAssetUrl = "file:///android_asset/agreement.html";
    private static String agreementHtmlFile = "agreement.html";

    /**
     * Shared by every instance; once set true, allowCollectUserInfo returns early and never
     * consults the provider again.
     */
    private static boolean agreedToPrivacy = false;
    /**
     * Starts true, so before any background report the app counts as foreground.
     */
    private static boolean appInForeground = true;

    public static void enableTempAgree() {
        agreedToPrivacy = true;
    }

    /**
     * Refreshes the cached flag from the provider on every call; with no PrivacyProvider
     * registered the app counts as agreed.
     */
    private static boolean checkProviderAgreement() {
        PrivacyProvider privacyProvider = ServiceLocator.getInstance().getProvider(PrivacyProvider.class);
        if (privacyProvider == null) {
            agreedToPrivacy = true;
        } else {
            agreedToPrivacy = privacyProvider.isAgreePrivacy();
        }
        return agreedToPrivacy;
    }

    /**
     * @param isPrivacy 是否隐私政策界面
     */
    public static void startPrivacyActivity(Activity activity, String title, boolean isPrivacy) {
        InitCallbacks.log("PrivacyBaseProviderImpl", "openPrivacyActivity ");
        if (activity != null && !activity.isFinishing()) {
            Intent intent = new Intent(activity, PrivacyActivity.class);
            intent.putExtra(WebPageActivity.EXTRA_TITLE, title);
            intent.putExtra(WebPageActivity.EXTRA_URL, "");
            intent.putExtra(WebPageActivity.EXTRA_OFFLINE_URL, "");
            intent.putExtra("isPrivacyPage", isPrivacy);
            // Empty url and offlineUrl are sent deliberately together with alwaysOnlineMode.
            intent.putExtra("alwaysOnlineMode", true);
            startActivityChecked(activity, intent);
        }
    }

    private static void openDocument(Activity activity, String remoteKey, String remoteFallbackKey, int titleRes, String localUrl) {
        String privacyOnlineUrl = BaseActivityHelper.getOnlineConfigParams(remoteKey);
        if (TextUtils.isEmpty(privacyOnlineUrl)) {
            privacyOnlineUrl = ConfigHelper.getString(remoteFallbackKey, "");
        }
        // The online URL is used only when it is non-empty and either the in-app web view is
        // disabled or the user has agreed; otherwise the local asset page opens inside
        // PrivacyActivity.
        if (!TextUtils.isEmpty(privacyOnlineUrl) && (!WebConfig.getInstance().isWebViewEnabled() || checkProviderAgreement())) {
            // With the web view enabled this branch is reached only after agreement, so before
            // agreement a configured URL is never loaded in the web view.
            if (!WebConfig.getInstance().isWebViewEnabled() || !checkProviderAgreement()) {
                WebOpener.openInBrowser(UserAppHelper.curApp(), privacyOnlineUrl);
            } else {
                WebOpener.openInWebView(UserAppHelper.curApp(), privacyOnlineUrl, "");
            }
            return;
        }

        // Fallback when no URL is configured, or the web view is enabled but agreement is missing;
        // the online url is passed empty so only the bundled file is shown.
        startPrivacyActivityWithOffline(activity, activity.getResources().getString(titleRes), "", localUrl);
    }

    public static void openPrivacyPolicy(Activity activity) {
        openDocument(activity, privacyUrlKey, onlinePrivacyUrlKey, R.string.privacy_title, privacyAssetUrl);
    }

    /**
     * 服务条款
     */
    public static void openTermsService(Activity activity) {
        openDocument(activity, termsUrlKey, onlineTermsUrlKey, R.string.xieyi_title, agreementAssetUrl);
    }

    private static String googleTermsUrl(Context activity, String languageISO) {
        // Lookup order is the language-specific asset, then the generic one, then an empty string
        // meaning no local page.
        languageISO = languageISO.toLowerCase(Locale.ENGLISH);
        if (AssetUtils.assetExists(activity, "agreement_google_" + languageISO + ".html")) {
            return "file:///android_asset/agreement_google_" + languageISO + ".html";
        } else if (AssetUtils.assetExists(activity, "agreement_google.html")) {
            return "file:///android_asset/agreement_google.html";
        } else {
            return "";
        }
    }

    private static String googlePrivacyUrl(Context activity, String languageISO) {
        languageISO = languageISO.toLowerCase(Locale.ENGLISH);
        if (AssetUtils.assetExists(activity, "privacy_google_" + languageISO + ".html")) {
            return "file:///android_asset/privacy_google_" + languageISO + ".html";
        } else if (AssetUtils.assetExists(activity, "privacy_google.html")) {
            return "file:///android_asset/privacy_google.html";
        } else {
            return "";
        }
    }

    public static void openFilingWebsite() {
        String filingUrl = ConfigReader.getString("app_beian_miit_gov");
        if (TextUtils.isEmpty(filingUrl)) {
            // Default filing site used when the config key is empty.
            filingUrl = "https://beian.miit.gov.cn";
        }
        InitCallbacks.log("PrivacyBaseProviderImpl", "gotFilingServiceStatic termsService url.." + ">" + filingUrl);
        if (WebConfig.getInstance().isWebViewEnabled()) {
            WebOpener.openInWebView(UserAppHelper.curApp(), filingUrl, "");
        } else {
            WebOpener.openInBrowser(UserAppHelper.curApp(), filingUrl);
        }
    }

    public static void startPrivacyActivityWithOffline(Activity activity, String title, String url, String offlineUrl) {
        InitCallbacks.log("PrivacyBaseProviderImpl", "openPrivacyActivityWithOffline ");
        if (activity != null && !activity.isFinishing()) {
            Intent intent = new Intent(activity, PrivacyActivity.class);
            intent.putExtra(WebPageActivity.EXTRA_TITLE, title);
            intent.putExtra(WebPageActivity.EXTRA_URL, url);
            intent.putExtra(WebPageActivity.EXTRA_OFFLINE_URL, offlineUrl);
            startActivityChecked(activity, intent);
        }
    }

    private static String callerStackTrace() {
        StringBuffer buffer = new StringBuffer();
        // Indexes 4 and 5 skip getStackTrace, this method and its two callers inside this class,
        // so the log names the outside caller and its caller; calling this from a deeper or
        // shallower frame shifts which frames are printed.
        StackTraceElement element = Thread.currentThread().getStackTrace()[4];
        StackTraceElement element2 = Thread.currentThread().getStackTrace()[5];
        buffer.append("\n")
                .append(element.getClassName()).append(".").append(element.getMethodName())
                .append("() line ").append(element.getLineNumber()).append(": ").append("\n")
                .append(element2.getClassName()).append(".").append(element2.getMethodName())
                .append("() line ").append(element2.getLineNumber()).append(": ");
        return buffer.toString();
    }

    @Override
    public boolean allowCollectUserInfo() {
        if (agreedToPrivacy) {
            return true;
        }

        // An AppLocation setting of 1 grants consent permanently for this process by setting the
        // cached flag; any other value, including the default 0, defers to the provider.
        int appLocation = ConfigHelper.getInt("AppLocation", 0);
        if (appLocation == 1) {
            agreedToPrivacy = true;
            UserAppHelper.LogD("allowCollectUserInfo", "App_location == 1");
            return true;
        } else {
            return checkProviderAgreement();
        }
    }

    @Override
    public void enableTempAlreadyAgree() {
        enableTempAgree();
    }

    @Override
    public boolean getOccasionLimitation() {
        if (OverseasUtil.isOverseas()) {
            return false;
        }

        // Domestic builds are limited while in the background; foreign builds never are.
        return !appInForeground;
    }

    @Override
    public void gotoAppFilingGovWeb() {
        openFilingWebsite();
    }

    @Override
    public void gotoPrivacyForeign(Activity activity) {
        String onlinePolicyUrl = BaseActivityHelper.getOnlineConfigParams("PrivacyPolicyUrl_google");
        String localPolicyUrl = googlePrivacyUrl(activity, LocaleUtils.getOsLanguageISO(activity));
        openPrivacyActivityWithOffline(activity, activity.getResources().getString(R.string.privacy_title), onlinePolicyUrl, localPolicyUrl);
    }

    @Override
    public void gotoPrivacyPolicy(Activity activity) {
        openPrivacyPolicy(activity);
    }

    @Override
    public void gotoTermsService(Activity activity) {
        openTermsService(activity);
    }

    @Override
    public void gotoTermsServiceForeign(Activity activity) {
        String onlinePolicyUrl = BaseActivityHelper.getOnlineConfigParams("TermsServiceUrl_google");
        String localPolicyUrl = googleTermsUrl(activity, LocaleUtils.getOsLanguageISO(activity));
        openPrivacyActivityWithOffline(activity, activity.getResources().getString(com.common.privacy.base.R.string.xieyi_title), onlinePolicyUrl, localPolicyUrl);
    }

    @Override
    public boolean isAllowCollectUserInfoNorLogError() {
        boolean collectUserInfo = allowCollectUserInfo();
        if (!collectUserInfo) {
            UserAppHelper.LogE("注意，国内应用隐私同意前，禁止调用隐私类信息，请检查是否调用ID等信息，联系开发人员，堆栈信息如下" + callerStackTrace());
        }
        return collectUserInfo;
    }

    @Override
    public boolean isShowForeignPrivacy(Context context) {
        // 获取操作系统的设备默认语言
        String osLanguageISO = LocaleUtils.getOsLanguageISO(context);
        /**
         * 条件需同时满足：
         * 1、海外用户
         * 2、本地保存有 agreement_google.html and privacy_google.html 文件（或对应语言的文件）
         * 3、服务端Json 字段 "ShowPolicy_google"
         * */
        boolean isOverseas = OverseasUtil.isOverseas();
        InitCallbacks.log("PrivacyBaseProviderImpl", "osLanguageISO:" + osLanguageISO + ",isForeign:" + isOverseas);
        if (isOverseas) {
            boolean hasGoggleFileAgreement = AssetUtils.assetExists(context, "agreement_google.html");
            boolean hasGoggleFilePrivacy = AssetUtils.assetExists(context, "privacy_google.html");
            // Both generic files must exist; otherwise both files for the OS language, lowercased,
            // are required, so a mixed pair of one generic and one localized file does not count.
            boolean hasGoggleFile = hasGoggleFileAgreement && hasGoggleFilePrivacy;
            if (!hasGoggleFile) {
                osLanguageISO = osLanguageISO.toLowerCase(Locale.ENGLISH);
                hasGoggleFile = AssetUtils.assetExists(context, "privacy_google_" + osLanguageISO + ".html")
                        && AssetUtils.assetExists(context, "agreement_google_" + osLanguageISO + ".html");
            }
            // A missing or non-numeric ShowPolicy_google value is read as 1, so the foreign pages
            // show unless the switch is set to another number.
            boolean policySwitchOn = NumberUtils.toInt(BaseActivityHelper.getOnlineConfigParams(showPolicyKey + "_google"), 1) == 1;
            if (policySwitchOn && hasGoggleFile) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isShowPrivacy(Context context) {
        boolean hasDocuments = true;
        int onlineConfigSwitch;
        String termsServiceUrl = BaseActivityHelper.getOnlineConfigParams(termsUrlKey);
        String privacyPolicyUrl = BaseActivityHelper.getOnlineConfigParams(privacyUrlKey);
        InitCallbacks.log("PrivacyBaseProviderImpl", "termsServiceOnlineUrl ： " + termsServiceUrl + ", privacyPolicyOnlineUrl : " + privacyPolicyUrl);
        // 在线地址缺失时依次检查本地保存的地址和本地文件
        if (TextUtils.isEmpty(termsServiceUrl) || TextUtils.isEmpty(privacyPolicyUrl)) {
            termsServiceUrl = ConfigHelper.getString(onlineTermsUrlKey, "");
            privacyPolicyUrl = ConfigHelper.getString(onlinePrivacyUrlKey, "");
            InitCallbacks.log("PrivacyBaseProviderImpl", "localTermsServiceOnlineUrl ： " + termsServiceUrl + ", localPrivacyPolicyOnlineUrl : " + privacyPolicyUrl);
            if (TextUtils.isEmpty(termsServiceUrl) || TextUtils.isEmpty(privacyPolicyUrl)) {
                boolean termsServiceFile = AssetUtils.assetExists(context, agreementHtmlFile);
                boolean privacyPolicyFile = AssetUtils.assetExists(context, privacyHtmlFile);
                InitCallbacks.log("PrivacyBaseProviderImpl", "localTermsServiceFile ： " + termsServiceFile + ", localPrivacyPolicyFile : " + privacyPolicyFile);
                hasDocuments = termsServiceFile && privacyPolicyFile;
            }
        }
        // A missing switch value defaults to 1, so only an explicit other number hides the dialog.
        onlineConfigSwitch = NumberUtils.toInt(BaseActivityHelper.getOnlineConfigParams(showPolicyKey), 1);
        InitCallbacks.log("PrivacyBaseProviderImpl", "onlineConfigSwitch ： " + onlineConfigSwitch);

        return onlineConfigSwitch == 1 && hasDocuments;
    }

    @Override
    public void openPrivacyActivity(Activity activity, String title, boolean isPrivacy) {
        startPrivacyActivity(activity, title, isPrivacy);
    }

    @Override
    public void openPrivacyActivityWithOffline(Activity activity, String title, String url, String offlineUrl) {
        startPrivacyActivityWithOffline(activity, title, url, offlineUrl);
    }

    @Override
    public void setAppEnterBackgroundState(boolean state) {
        // A true state means the app went to the background.
        appInForeground = !state;
    }

    public static void startActivityChecked(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        // A null intent is ignored; the activity itself is not null-checked here.
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

}
