package com.common.common;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.common.common.act.v2.ActivityTracker;
import com.common.common.statistic.BuglyStatistic;
import com.common.common.statistic.StatisticHelper;
import com.common.common.statistic.StatisticsAgent;
import com.common.common.utils.LogUtil;
import com.common.common.utils.NamedThreadFactory;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.route.privacy.GDPRProvider;
import com.common.route.privacy.PrivacyBaseProvider;
import com.common.route.privacy.PrivacyProvider;
import com.common.route.account.AccountLoginProvider;
import com.common.route.permission.PermissionRequestProvider;
import com.common.route.sensitiveword.SensitiveWordProvider;
import com.common.route.share.ShareProvider;
import com.common.route.statistic.af.AppsFlyerProvider;
import com.common.route.statistic.bugly.BuglyProvider;

import java.util.concurrent.Executors;

import app.analytics.AppsFlyerTracker;
import app.gdpr.GdprHelper;
import app.privacy.PrivacyBaseImpl;
import app.privacy.PrivacyConfirmImpl;
import app.provider.PermissionRequestProviderImpl;
import app.provider.SensitiveWordProviderImpl;
import app.provider.ShareProviderImpl;
import crashservice.CrashService;
import gdpr.DefaultGdprProvider;
import services.ServiceLocator;
import signin.SignInService;
import ads.manager.AdsManagerAdv;

/**
 * The framework's Application: holds the app object and starts the app-wide parts.
 */
public class UserApp extends Application {
    private static final String TAG = "COM-UserApp";
    private static final String KEY_LAST_VERSION = "last_version_code";

    private static UserApp instance;
    private static boolean firstStartVer;

    public static UserApp curApp() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so curApp and UserAppHelper.curApp return this app for every part started
        // below.
        instance = this;
        // Done before the parts start, so isFirstStartVer already answers while they run.
        firstStartVer = markVersionStart();
        // Privacy starts before statistics and ads, so GdprHelper is set up before the ad SDKs
        // start.
        startPrivacy();
        startStatistics();
        registerMiscProviders();
        startAds();
    }

    /**
     * Stores this version code and tells whether it differs from the one stored before.
     */
    private boolean markVersionStart() {
        String version = "";
        try {
            // On failure version stays "", and it is stored and compared like any other value.
            version = String.valueOf(getPackageManager().getPackageInfo(getPackageName(), 0).getLongVersionCode());
        } catch (Exception e) {
            LogD(TAG, "no package info: " + e);
        }
        // A first install has nothing stored (null), so it counts as a first start. Any change of
        // version code, up or down, also counts.
        boolean first = !version.equals(getSharePrefParamValue(KEY_LAST_VERSION, null));
        setSharePrefParamValue(KEY_LAST_VERSION, version);
        return first;
    }

    /**
     * True for the whole first run of this version of the app.
     */
    public static boolean isFirstStartVer(Context context) {
        // context is not used. The value is fixed for the process once onCreate has run, and it is
        // false before that.
        return firstStartVer;
    }

    /**
     * The main activity was created.
     */
    public void onAppStart() {
        LogD(TAG, "onAppStart");
        StatisticHelper.reportRetention(this);
    }

    /**
     * The main activity finishes; the process stays.
     */
    public void doAppExit() {
        LogD(TAG, "doAppExit");
        // Only the main act reference is dropped; the app-wide parts keep running.
        UserAppHelper.getInstance().setMainAct(null);
    }

    public String getSharePrefParamValue(String key, String defValue) {
        return SharedPreferencesUtil.getInstance().getString(key, defValue);
    }

    public void setSharePrefParamValue(String key, String value) {
        SharedPreferencesUtil.getInstance().setString(key, value);
    }

    public static void LogD(String tag, String msg) {
        LogUtil.d(tag, msg);
    }

    public static boolean isDebugVersion() {
        // False before onCreate sets the instance.
        return instance != null && (instance.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * Registers the statistics providers, starts the statistics and follows the app's foreground
     * and background.
     */
    private void startStatistics() {
        ServiceLocator locator = ServiceLocator.getInstance();
        locator.register(AppsFlyerProvider.class, AppsFlyerTracker.getInstance());
        locator.register(BuglyProvider.class, new CrashService());
        locator.register(SensitiveWordProvider.class, new SensitiveWordProviderImpl());
        BuglyStatistic.initBugly(this);
        // A single-thread executor, so the statistics database tasks run one at a time, in order.
        StatisticHelper.init(this, Executors.newSingleThreadExecutor(new NamedThreadFactory("StatisticsDb")));
        StatisticsAgent.getInstance().onAppLaunch(this);
        ActivityTracker.start(this);
    }

    /**
     * Registers the GDPR provider (and starts it), the privacy gate and documents, and the
     * privacy confirm page.
     */
    private void startPrivacy() {
        ServiceLocator locator = ServiceLocator.getInstance();
        // The GDPR provider is registered before GdprHelper starts.
        locator.register(GDPRProvider.class, new DefaultGdprProvider());
        GdprHelper.initGdpr(this);
        locator.register(PrivacyBaseProvider.class, new PrivacyBaseImpl());
        locator.register(PrivacyProvider.class, new PrivacyConfirmImpl());
    }

    /**
     * Registers the permission, share and sign-in providers, and starts the share SDK.
     */
    private void registerMiscProviders() {
        ServiceLocator locator = ServiceLocator.getInstance();
        locator.register(PermissionRequestProvider.class, new PermissionRequestProviderImpl());
        locator.register(AccountLoginProvider.class, new SignInService());
        ShareProvider share = new ShareProviderImpl();
        locator.register(ShareProvider.class, share);
        share.init();
    }

    /**
     * Starts the ad SDKs: the splash platforms first, then the others.
     */
    private void startAds() {
        AdsManagerAdv.getInstance().initSplashSdk(this);
        AdsManagerAdv.getInstance().initAdsSdk(this);
    }
}
