/*
 * Keeps one shared instance that owns a controller per ad slot: a main banner, a third banner, a
 * collapsible banner, up to four interstitials, three video slots, and cold-start and hot-start
 * splash. Each init method builds its controller once from an AdzConfig, and the matching load,
 * show, ready and report methods act on it only when it is non-null. Otherwise they log or return
 * false. Platform SDK start-up happens either in initAdsSdk or later in loadAdsFirstinit,
 * depending on the online parameter badplatform_initsdk_delay. Activity lifecycle, back-press,
 * activity-result and orientation events are passed on to the controllers that exist. reSetConfig
 * re-reads every slot's config and either restarts or closes that slot. All banners are placed in
 * one full-screen RelativeLayout laid over the main activity's content.
 */
package ads.manager;

import ReportManager.LogUtil;
import ReportManager.NetworkState;

import AdConfigManager.ChildConfigManager;

import AdConfigs.AdzConfig;
import AdConfigs.BidPlatConfig;
import AdConfigs.PlatConfig;

import AdConstants.AdTypes;

import AdCoreCallbacks.BannerCallback;
import AdCoreCallbacks.CollaspBannerListener;
import AdCoreCallbacks.InterstitialCallback;
import AdCoreCallbacks.SplashCallback;
import AdCoreCallbacks.VideoCallback;

import AdControllers.BannerAdController;
import AdControllers.InterstitialAdController;
import AdControllers.VideoAdController;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.common.common.BaseActivityHelper;
import com.common.common.UserAppHelper;
import com.common.common.utils.DeviceUtils;
import com.ads.adapters.AdPlatform;
import com.jh.controllers.SplashController;

import java.util.HashMap;
import java.util.Map;

/**
 * 三方广告集合
 */
public class AdsManagerAdv extends AdsManagerBase {

    /**
     * 聚合类型 广告sdk聚合
     */
    public static final int UNION_TYPE_ADV = 0;

    /**
     * Set only by the first initBanner, and only on a notched screen held in portrait; otherwise
     * it stays 0. It is used as the top margin whenever a banner is aligned to the top, so on
     * other screens a top banner sits flush with the edge.
     */
    private int mStatusBarHeight;
    /**
     * Full-screen overlay shared by the main banner, banner3 and the collapsible banner; each adds
     * its ad view here. It is created lazily and at most once, and removeBannerView detaches it
     * but keeps the reference.
     */
    private ViewGroup mBannerCantiner;
    /**
     * Every controller field stays null until its init method runs, and each public method checks
     * for null first, so calling load or show before init only logs or does nothing.
     */
    public BannerAdController mBannerController;
    public BannerAdController mCollaspBannerController;
    public BannerAdController mBanner3Controller;
    /**
     * In this class, mIntersController is built only for playinters 0 and mIntersController4 only
     * for playinters 3; mIntersController2 and mIntersController3 are only read here, and they get
     * lifecycle events and config resets when non-null.
     */
    public InterstitialAdController mIntersController;
    public InterstitialAdController mIntersController2;
    public InterstitialAdController mIntersController3;
    public InterstitialAdController mIntersController4;
    public VideoAdController mVideoController;
    public VideoAdController mInsertVideoController;
    public VideoAdController mCustomVideoController;
    /**
     * initSplash replaces mSplashController on every call, and initAndLoadHotSplash replaces
     * mHotSplashController on every call; neither is guarded like the video slots.
     */
    public SplashController mSplashController;
    public SplashController mHotSplashController;

    /**
     * volatile is needed by the double-checked locking in getInstance, so another thread never
     * sees a reference to a half-built instance.
     */
    private volatile static AdsManagerAdv instance = null;
    //设置横幅状态，底部居中显示状态和顶部居中显示状态的y值大小
    private final int bannerTopYLimit = 10000;
    /**
     * Set to true by loadAdsFirstinit and never cleared here; reSetConfig restarts interstitial
     * and video controllers only once it is true.
     */
    private boolean isEnterGame = false;

    /**
     * Private so that getInstance is the only way to obtain the manager.
     */
    private AdsManagerAdv() {

    }

    public static AdsManagerBase getInstance() {
        // The outer check skips the lock once the instance exists; the inner check, under the
        // class lock, stops two threads that both saw null from each building an instance.
        if (null == instance) {
            synchronized (AdsManagerAdv.class) {
                if (null == instance) {
                    instance = new AdsManagerAdv();
                }
            }
        }
        return instance;
    }

    /**
     * 为广告平台初始化sdk
     *
     * @param mapPlatIdValues 广告平台对应的初始化id
     */
    private void initApp(Application application, HashMap<AdPlatform, String> mapPlatIdValues) {
        // Calls initAdsSdk on every platform in the map, passing its id string. The map must be
        // non-null; an empty map does nothing. The order follows HashMap iteration and is not
        // fixed.
        LogUtil.LogDByDebug("initApp appMap : " + mapPlatIdValues);
        for (Map.Entry<AdPlatform, String> entry : mapPlatIdValues.entrySet()) {
            entry.getKey().initAdsSdk(application, entry.getValue());
        }
    }

    /**
     * 创建banner容器
     */
    private void initBannerCantiner() {
        // Builds the overlay only when none exists and a main activity is available. With no main
        // activity, mBannerCantiner stays null, and the show methods then skip adding views.
        // Re-attaching a detached overlay is left to initBanner.
        if (null == mBannerCantiner && UserAppHelper.getInstance().getMainAct() != null) {
            mBannerCantiner = new RelativeLayout(UserAppHelper.getInstance().getMainAct());
            RelativeLayout.LayoutParams bannerCantinerParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            ((Activity) UserAppHelper.getInstance().getMainAct()).addContentView(mBannerCantiner, bannerCantinerParams);
        }
    }

    /**
     * 移除广告位
     */
    private void removeBannerView(){
        // Only detaches the overlay from its parent. The reference and its child views are kept,
        // so initBanner can add the same overlay back later.
        if(null!=mBannerCantiner){
            if(null!=mBannerCantiner.getParent()){
                ViewGroup contentView=(ViewGroup)mBannerCantiner.getParent();
                if(null!=contentView){
                    contentView.removeView(mBannerCantiner);
                }
            }
        }
    }

    /**
     * 活动暂停
     */
    @Override
    public void StarActPause(){
        // Only the cold-start splash is paused; the hot splash controller is not touched here or
        // in StarActResume.
        if(null!=mSplashController){
            mSplashController.pause();
        }
    }


    /**
     * 活动继续
     */
    @Override
    public void StarActResume(){
        if(null!=mSplashController){
            mSplashController.resume();
        }
    }

    /**
     * 隐藏banner
     */
    @Override
    public void hiddenBanner(){
        // Closes the banner controller but leaves the overlay attached and the controller
        // reference set, so loadBanner and showBanner still work afterwards.
        if(null!=mBannerController) {
            mBannerController.close();
        }
    }

    /**
     * 隐藏banner3
     */
    @Override
    public void hiddenBanner3(){
        if(null!= mBanner3Controller) {
            mBanner3Controller.close();
        }
    }

    /**
     * 隐藏折叠banner
     */
    @Override
    public void hiddenCollaspBanner() {
        if(null!=mCollaspBannerController) {
            mCollaspBannerController.close();
        }
    }

    /**
     * 为广告平台初始化sdk
     * 广告sdk方式
     */
    @Override
    public void initAdsSdk(Application application){
        LogUtil.LogDByDebug("DAUAdsManagerADV initAdsSdk");
        // With no network, the method returns before any platform starts. Neither the fast-app map
        // nor the full map is initialized on this path; loadAdsFirstinit can still start the full
        // map later, but only when a delay is configured.
        if (NetworkState.getInstance().isStopRequestWithNoNet()) {
            LogUtil.LogDByDebug("DAUAdsManagerADV initAdsSdk noNet not init SDK");
            return;
        }
        // 初始化所有的快应用三方平台的sdk
        initApp(application, AdPlatform.getInstance().getFastAppsMap());
        // 是否延迟初始化三方平台的sdk
        String initSdkDelay = BaseActivityHelper.getOnlineConfigParams("badplatform_initsdk_delay");
        // Example: the parameter is empty or "0", so the full platform map starts now. With "1" it
        // is skipped here and started by loadAdsFirstinit. The fast-app map above is started
        // whenever the network check passes.
        if(TextUtils.isEmpty(initSdkDelay) || "0".equals(initSdkDelay)){
            // 初始化所有的三方平台的sdk（包括非快应用的三方平台sdk）
            initApp(application, AdPlatform.getInstance().getAppsMap());
        }
    }

    /**
     * 初始化热启动
     */
    @Override
    public void initAndLoadHotSplash(ViewGroup splashContainer, AdzConfig adzConfig, Context context, SplashCallback splashCallback) {
        // Unlike initSplash, this builds a fresh hot-splash controller on every call and starts
        // loading at once; showHotSplash displays it later.
        mHotSplashController = new SplashController(splashContainer, adzConfig, context, splashCallback);
        mHotSplashController.load();
    }

    /**
     * 初始化banner广告位
     */
    @Override
    public void initBanner(AdzConfig bannerConfig, Context context, BannerCallback bannerCallback){
        LogUtil.LogE("initBanner");
        // On a repeat call the new config and callback are ignored. The overlay is only re-added
        // to the given activity if removeBannerView detached it, and the status-bar height is not
        // measured again.
        if(null!=mBannerController) {
            if(null!=mBannerCantiner&&null==mBannerCantiner.getParent()) {
                RelativeLayout.LayoutParams bannerCantinerParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                ((Activity) context).addContentView(mBannerCantiner, bannerCantinerParams);
            }
            return;
        }else {
            initBannerCantiner();
            mBannerController = new BannerAdController(bannerConfig, context, bannerCallback);
        }
        Configuration config = context.getResources().getConfiguration();
        // Both conditions must hold: on a screen without a notch, or in landscape,
        // mStatusBarHeight keeps its earlier value, which starts at 0.
        if (DeviceUtils.getScreenInfo(context).hasNotch && config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mStatusBarHeight = BaseActivityHelper.getStatusBarHeight(context);
        }
    }

    /**
     * 初始化banner3广告位
     */
    @Override
    public void initBanner3(AdzConfig banner3Config, Context context, BannerCallback banner3Callback){
        LogUtil.LogE("initBanner3");
        // Each call replaces the banner3 controller; there is no guard like the one on the video
        // slots.
        mBanner3Controller = new BannerAdController(banner3Config, context, banner3Callback);
    }

    /**
     * 初始化折叠广告
     */
    @Override
    public void initCollaspBanner(AdzConfig collaspBannerConfig, Context context, BannerCallback collaspBannerCallback) {
        LogUtil.LogE("initCollaspBanner");
        // Each call replaces the collapsible-banner controller.
        mCollaspBannerController = new BannerAdController(collaspBannerConfig, context, collaspBannerCallback);
    }

    /**
     * 初始换定制视屏广告
     */
    @Override
    public void initCustomVideo(AdzConfig videoConfig, Context context, VideoCallback videoCallback){
        // The first config wins; later calls return without using their arguments.
        if(null!= mCustomVideoController) {
            return;
        }
        mCustomVideoController = new VideoAdController(videoConfig, context, videoCallback);
    }

    /**
     * 初始化游戏播放插屏
     */
    @Override
    public void initGamePlayInterstitial(AdzConfig interstitialConfig, Context context, InterstitialCallback interstitialCallback){
        // Guarded like the video slots, so only the first qualifying call builds the controller.
        if(null!= mIntersController4) {
            return;
        }
        // The controller is built only when playinters is 3. With any other value the slot stays
        // null, and its load and show calls only log.
        if(3 == interstitialConfig.playinters){
            mIntersController4 = new InterstitialAdController(interstitialConfig, context, interstitialCallback);
        }
    }

    /**
     * 初始化插入视屏
     */
    @Override
    public void initInsertVideo(AdzConfig videoConfig, Context context, VideoCallback videoCallback){
        if(null!= mInsertVideoController) {
            return;
        }
        mInsertVideoController = new VideoAdController(videoConfig, context, videoCallback);
    }

    /**
     * 初始化插屏广告
     */
    @Override
    public void initInterstitial(AdzConfig interstitialConfig, Context context, InterstitialCallback interstitialCallback){
        // Once built, later calls are ignored even if they pass a different config.
        if(null!= mIntersController) {
            return;
        }
        // Only playinters 0 builds the main interstitial; this mirrors the value 3 check in
        // initGamePlayInterstitial.
        if(0 == interstitialConfig.playinters){
            mIntersController = new InterstitialAdController(interstitialConfig, context, interstitialCallback);
        }
    }

    /**
     * 开屏广告
     */
    @Override
    public void initSplash(ViewGroup splashContainer, AdzConfig adzConfig, Context context, SplashCallback splashCallback){
        // A null or empty distribution list with a callback reports failure and builds no
        // controller. With a null callback the check does not return, so a controller is still
        // built from that config.
        if((null==adzConfig.adPlatDistribConfigs||0==adzConfig.adPlatDistribConfigs.size()) && splashCallback != null) {
            splashCallback.onReceiveAdFailed("服务器没有配置 splash");
            return;
        }
        // The controller is only constructed here; showSplash displays it.
        mSplashController = new SplashController(splashContainer, adzConfig, context, splashCallback);
    }

    /**
     * 为开屏广告的广告平台初始化sdk
     */
    @Override
    public void initSplashSdk(Application application){
        LogUtil.LogDByDebug(" initSplashSdk ");
        // Reads the splash config for union type 0. It then starts early the SDK of each listed
        // platform whose splashInitAdvance is true, walking first the distribution list and then
        // the bidding list.
        AdzConfig splashConfig = ChildConfigManager.getInstance().getSplashConfig(AdTypes.ADS_TYPE_SPLASH, UNION_TYPE_ADV);
        HashMap<Integer, AdPlatform> allPlatMap = AdPlatform.getInstance().getAllApps();
        if (allPlatMap != null && splashConfig != null) {
            if (splashConfig.adPlatDistribConfigs != null) {
                for (PlatConfig platConfig : splashConfig.adPlatDistribConfigs) {
                    int platId = platConfig.platId;
                    // Ids above 10000 are cut by integer division: 12345 becomes 123, while 10000
                    // and below are used as they are.
                    if (platId > 10000) {
                        platId = platId / 100;
                    }
                    // Ids that are not in the platform map, or whose entry is null, are skipped
                    // without logging.
                    if (allPlatMap.containsKey(platId)) {
                        AdPlatform adPlatform = allPlatMap.get(platId);
                        if (adPlatform != null) {
                            if (adPlatform.splashInitAdvance()) {
                                adPlatform.initAdsSdk(application, platConfig.adIdVals);
                            }
                        }
                    }
                }
            }
        }
        // The bidding list follows the same rule. A platform listed in both lists has initAdsSdk
        // called twice, once with each list's id values.
        if (allPlatMap != null && splashConfig != null) {
            if (splashConfig.bidPlatVirIds != null) {
                for (BidPlatConfig platConfig : splashConfig.bidPlatVirIds) {
                    int platId = platConfig.platformId;
                    if (platId > 10000) {
                        platId = platId / 100;
                    }
                    if (allPlatMap.containsKey(platId)) {
                        AdPlatform adPlatform = allPlatMap.get(platId);
                        if (adPlatform != null) {
                            if (adPlatform.splashInitAdvance()) {
                                adPlatform.initAdsSdk(application, platConfig.adIdVals);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 初始化视频广告
     */
    @Override
    public void initVideo(AdzConfig videoConfig, Context context, VideoCallback videoCallback){
        // The first config wins; later calls are ignored.
        if(null!= mVideoController) {
            return;
        }
        mVideoController = new VideoAdController(videoConfig, context, videoCallback);
    }

    /**
     * banner3广告位是否有填充广告
     */
    @Override
    public boolean isBanner3Ready() {
        // Every ready check returns false while its slot is uninitialized; otherwise it reports
        // the controller's isLoaded.
        if (null != mBanner3Controller) {
            return mBanner3Controller.isLoaded();
        }
        return false;
    }

    /**
     * 折叠广告位是否有填充广告
     */
    @Override
    public boolean isCollaspBannerReady() {
        if (null != mCollaspBannerController) {
            return mCollaspBannerController.isLoaded();
        }
        return false;
    }

    /**
     * 定制视频广告是否有广告内容
     */
    @Override
    public boolean isCustomVideoReady(){
        if (null != mCustomVideoController) {
            return mCustomVideoController.isLoaded();
        }
        return false;
    }

    /**
     * 游戏播放页面插屏广告是否有广告填充
     */
    @Override
    public boolean isGamePlayInterstitialReady(String placeType) {
        // placeType is not consulted here; readiness depends only on the playinters 3 controller.
        if (null != mIntersController4) {
            return mIntersController4.isLoaded();
        }
        return false;
    }

    /**
     * 插入视频广告是否有广告内容
     */
    @Override
    public boolean isInsertVideoReady(){
        if (null != mInsertVideoController) {
            return mInsertVideoController.isLoaded();
        }
        return false;
    }

    /**
     * 插屏广告是否有广告内容
     */
    @Override
    public boolean isInterstitialReady(String placeType) {
        // placeType is not consulted; only the main interstitial controller is checked.
        if (null != mIntersController) {
            return mIntersController.isLoaded();
        }
        return false;
    }

    /**
     * 视频广告是否有广告内容
     */
    @Override
    public boolean isVideoReady() {
        if (null != mVideoController) {
            return mVideoController.isLoaded();
        }
        return false;
    }

    /**
     * 首次进入所有广告请求
     */
    @Override
    public void loadAdsFirstinit() {
        // Marks the game as entered before the deferred SDK start, so later reSetConfig calls
        // restart controllers instead of only storing config.
        isEnterGame = true;
        String initSdkDelay = BaseActivityHelper.getOnlineConfigParams("badplatform_initsdk_delay");
        // This is the inverse of the test in initAdsSdk. For any one parameter value, exactly one
        // of the two methods starts the full map, provided initAdsSdk passed its network check.
        // This path has no network check and uses UserAppHelper.curApp() as the application.
        if (!TextUtils.isEmpty(initSdkDelay) && !"0".equals(initSdkDelay)) {
            initApp(UserAppHelper.curApp(), AdPlatform.getInstance().getAppsMap());
        }
    }

    /**
     * 加载 banner广告
     */
    @Override
    public void loadBanner() {
        // Each load method forwards to its controller or logs that the slot was never initialized.
        if (null != mBannerController) {
            mBannerController.load();
        } else {
            LogUtil.LogE("No init Banner");
        }
    }

    /**
     * 加载 banner3广告
     */
    @Override
    public void loadBanner3() {
        if (null != mBanner3Controller) {
            mBanner3Controller.load();
        } else {
            LogUtil.LogE("No init Banner3");
        }
    }

    /**
     * 加载折叠广告.
     */
    @Override
    public void loadCollaspBanner() {
        if (null != mCollaspBannerController) {
            mCollaspBannerController.load();
        } else {
            LogUtil.LogE("No init Collasp Banner");
        }
    }

    /**
     *  加载定制视频广告
     */
    @Override
    public void loadCustomVideo() {
        if (null != mCustomVideoController) {
            mCustomVideoController.load();
        } else {
            LogUtil.LogE("No init Custom Video");
        }
    }

    /**
     * 加载游戏播放插屏广告
     */
    @Override
    public void loadGamePlayInterstitial() {
        if (null != mIntersController4) {
            mIntersController4.load();
        } else {
            LogUtil.LogE("No init Interstitial5");
        }
    }

    /**
     * 加载插入视频广告
     */
    @Override
    public void loadInsertVideo(){
        if (null != mInsertVideoController) {
            mInsertVideoController.load();
        } else {
            LogUtil.LogE("No init Insert Video");
        }
    }

    /**
     * 加载插屏广告
     */
    @Override
    public void loadInterstitial() {
        if (null != mIntersController) {
            mIntersController.load();
        } else {
            LogUtil.LogE("No init Interstitial");
        }
    }

    /**
     * 加载视频广告
     */
    @Override
    public void loadVideo() {
        if (null != mVideoController) {
            mVideoController.load();
        } else {
            LogUtil.LogE("No init Video");
        }
    }

    /**
     * 广告回调
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        // Passed to all four interstitial controllers, the main video controller and the custom
        // video controller. Banner, splash and insert-video controllers do not receive it.
        if (null != mIntersController) {
            mIntersController.onActivityResult(requestCode, resultCode, data);
        }
        if (null != mIntersController2) {
            mIntersController2.onActivityResult(requestCode, resultCode, data);
        }
        if (null != mIntersController3) {
            mIntersController3.onActivityResult(requestCode, resultCode, data);
        }
        if (null != mIntersController4) {
            mIntersController4.onActivityResult(requestCode, resultCode, data);
        }
        if (null != mVideoController) {
            mVideoController.onActivityResult(requestCode, resultCode, data);
        }
        if (null != mCustomVideoController) {
            mCustomVideoController.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 广告退出回调
     */
    @Override
    public boolean onBackPressed(){
        // Always returns false, whatever the controllers did, so the caller gets no sign that an
        // ad handled the back press.
        if (null != mBannerController) {
            mBannerController.onBackPressed();
        }
        if (null != mIntersController) {
            mIntersController.onBackPressed();
        }
        if (null != mIntersController2) {
            mIntersController2.onBackPressed();
        }
        if (null != mIntersController3) {
            mIntersController3.onBackPressed();
        }
        if (null != mIntersController4) {
            mIntersController4.onBackPressed();
        }
        if (null != mVideoController) {
            mVideoController.onBackPressed();
        }
        if (null != mCustomVideoController) {
            mCustomVideoController.onBackPressed();
        }
        return false;
    }

    /**
     * 屏幕配置变化时通知插屏广告
     * @param newConfig 新的屏幕配置
     */
    @Override
    public void onConfigurationChanged(Context context, Configuration newConfig){
        // Only the interstitial controllers receive the new orientation.
        LogUtil.LogDByDebug(" onConfigurationChanged "+newConfig.orientation);
        if (null != mIntersController) {
            mIntersController.onConfigChanged(newConfig.orientation);
        }
        if (null != mIntersController2) {
            mIntersController2.onConfigChanged(newConfig.orientation);
        }
        if (null != mIntersController3) {
            mIntersController3.onConfigChanged(newConfig.orientation);
        }
        if (null != mIntersController4) {
            mIntersController4.onConfigChanged(newConfig.orientation);
        }

    }

    /**
     * 广告暂停
     */
    @Override
    public void pause(Context context){
        // Covers the main banner, the interstitials, the main video and the custom video. Banner3,
        // the collapsible banner, the insert video and both splashes are not paused here.
        if (null != mBannerController) {
            mBannerController.pause();
        }
        if (null != mIntersController) {
            mIntersController.pause();
        }
        if (null != mIntersController2) {
            mIntersController2.pause();
        }
        if (null != mIntersController3) {
            mIntersController3.pause();
        }
        if (null != mIntersController4) {
            mIntersController4.pause();
        }
        if (null != mVideoController) {
            mVideoController.pause();
        }
        if (null != mCustomVideoController) {
            mCustomVideoController.pause();
        }
    }

    /**
     * 重设广告配置
     */
    @Override
    public void reSetConfig(Map<String, AdzConfig> configMap){
        // The banner branch is stricter than the others: it needs a non-null config whose union
        // type is 0. A null config closes the banner and detaches the overlay.
        if(null!= mBannerController) {
            AdzConfig config = ChildConfigManager.getInstance().getBannerConfig(AdTypes.ADS_TYPE_BANNER,UNION_TYPE_ADV);
            if (null != config && config.adzUnionType == AdsManagerAdv.UNION_TYPE_ADV) {
                mBannerController.reSetConfig(config);
                // Reloads at once, whether or not the game has been entered.
                mBannerController.load();
            } else { // 聚合类型不一样，那么销毁原有的
                // mBannerController stays non-null after this, so a later initBanner takes its
                // re-attach path and keeps this controller.
                mBannerController.close();
                removeBannerView();
            }
        }
        if(null!= mIntersController) {
            AdzConfig config  = ChildConfigManager.getInstance().getIntersConfig(AdTypes.ADS_TYPE_INTERS, UNION_TYPE_ADV);
            // A null config is passed through to reSetConfig. A config of a different union type
            // closes the slot. restart runs only after loadAdsFirstinit; before that the new
            // config is stored and loading waits for explicit load calls.
            if (null == config || config.adzUnionType == AdsManagerAdv.UNION_TYPE_ADV) {
                mIntersController.reSetConfig(config);
                if (isEnterGame) {
                    mIntersController.restart();
                }
            } else {
                mIntersController.close();
            }
        }
        if(null!= mIntersController2) {
            // The second argument picks the config for each slot: 0 (UNION_TYPE_ADV) for the main
            // interstitial, then 1, 2 and 3 for controllers 2, 3 and 4.
            AdzConfig config  = ChildConfigManager.getInstance().getIntersConfig(AdTypes.ADS_TYPE_INTERS, 1);
            if (null == config || config.adzUnionType == AdsManagerAdv.UNION_TYPE_ADV) {
                mIntersController2.reSetConfig(config);
                if (isEnterGame) {
                    mIntersController2.restart();
                }
            } else {
                mIntersController2.close();
            }
        }
        if(null!= mIntersController3) {
            AdzConfig config  = ChildConfigManager.getInstance().getIntersConfig(AdTypes.ADS_TYPE_INTERS, 2);
            if (null == config || config.adzUnionType == AdsManagerAdv.UNION_TYPE_ADV) {
                mIntersController3.reSetConfig(config);
                if (isEnterGame) {
                    mIntersController3.restart();
                }
            } else {
                mIntersController3.close();
            }
        }
        if(null!= mIntersController4) {
            AdzConfig config  = ChildConfigManager.getInstance().getIntersConfig(AdTypes.ADS_TYPE_INTERS, 3);
            if (null == config || config.adzUnionType == AdsManagerAdv.UNION_TYPE_ADV) {
                mIntersController4.reSetConfig(config);
                if (isEnterGame) {
                    mIntersController4.restart();
                }
            } else {
                mIntersController4.close();
            }
        }
        if(null!= mVideoController) {
            // The video slots follow the same pattern with indices 0, 1 and 2 for the main, insert
            // and custom video controllers.
            AdzConfig config  = ChildConfigManager.getInstance().getVideoConfig(AdTypes.ADS_TYPE_VIDEO, UNION_TYPE_ADV);
            if (null == config || config.adzUnionType == AdsManagerAdv.UNION_TYPE_ADV) {
                mVideoController.reSetConfig(config);
                if (isEnterGame) {
                    mVideoController.restart();
                }
            } else {
                mVideoController.close();
            }
        }
        if(null!= mInsertVideoController) {
            AdzConfig config  = ChildConfigManager.getInstance().getVideoConfig(AdTypes.ADS_TYPE_VIDEO, 1);
            if (null == config || config.adzUnionType == AdsManagerAdv.UNION_TYPE_ADV) {
                mInsertVideoController.reSetConfig(config);
                if (isEnterGame) {
                    mInsertVideoController.restart();
                }
            } else {
                mInsertVideoController.close();
            }

        }
        if(null!= mCustomVideoController) {
            AdzConfig config  = ChildConfigManager.getInstance().getVideoConfig(AdTypes.ADS_TYPE_VIDEO, 2);
            if (null == config || config.adzUnionType == AdsManagerAdv.UNION_TYPE_ADV) {
                mCustomVideoController.reSetConfig(config);
                if (isEnterGame) {
                    mCustomVideoController.restart();
                }
            } else {
                mCustomVideoController.close();
            }
        }
        // The superclass is called only after every controller here has been handled; configMap
        // itself is not read in this class.
        super.reSetConfig(configMap);
    }

    /**
     * 移除开屏广告
     */
    @Override
    public void removeSplash(Context context){
        // Both splashes are removed, but the references are kept, so showHotSplash can still
        // return true afterwards.
        if(null!= mSplashController) {
            mSplashController.remove();
        }
        if (null != mHotSplashController) {
            mHotSplashController.remove();
        }
    }

    /**
     * 上报banner3广告请求
     */
    @Override
    public void reportBanner3Request() {
        // The banner report methods skip silently when the slot is null; the video report methods
        // below log instead.
        if (null != mBanner3Controller) {
            mBanner3Controller.reportPlatformRequest();
        }
    }

    /**
     * 上报折叠广告请求
     */
    @Override
    public void reportCollaspBannerRequest() {
        if (null != mCollaspBannerController) {
            mCollaspBannerController.reportPlatformRequest();
        }
    }

    /**
     * 上报定制视频返回
     */
    @Override
    public void reportCustomVideoBack(){
        // Each video report method forwards to one controller's report call, or logs when that
        // slot was never initialized.
        if (null != mCustomVideoController) {
            mCustomVideoController.reportVideoBack();
        } else {
            LogUtil.LogE("No init Custom Video");
        }
    }

    /**
     * 上报定制视频点击
     */
    @Override
    public void reportCustomVideoClick(){
        if (null != mCustomVideoController) {
            mCustomVideoController.reportVideoClick();
        } else {
            LogUtil.LogE("No init Custom Video");
        }
    }

    /**
     * 上报定制视频请求
     */
    @Override
    public void reportCustomVideoRequest(){
        if (null != mCustomVideoController) {
            mCustomVideoController.reportVideoRequest();
        } else {
            LogUtil.LogE("No init Custom Video");
        }
    }

    /**
     * 上报插入视频返回
     */
    @Override
    public void reportInsertVideoBack(){
        if (null != mInsertVideoController) {
            mInsertVideoController.reportVideoBack();
        } else {
            LogUtil.LogE("No init Insert Video");
        }
    }

    /**
     * 上报插入视频点击
     */
    @Override
    public void reportInsertVideoClick(){
        if (null != mInsertVideoController) {
            mInsertVideoController.reportVideoClick();
        } else {
            LogUtil.LogE("No init Insert Video");
        }
    }

    /**
     * 上报插入视频请求
     */
    @Override
    public void reportInsertVideoRequest(){
        if (null != mInsertVideoController) {
            mInsertVideoController.reportVideoRequest();
        } else {
            LogUtil.LogE("No init Insert Video");
        }
    }

    /**
     * 视频广告返回
     */
    @Override
    public void reportVideoBack(){
        if (null != mVideoController) {
            mVideoController.reportVideoBack();
        } else {
            LogUtil.LogE("No init Video");
        }
    }

    /**
     * 上报视频点击
     */
    @Override
    public void reportVideoClick(){
        if (null != mVideoController) {
            mVideoController.reportVideoClick();
        } else {
            LogUtil.LogE("No init Video");
        }
    }

    /**
     * 上报视屏请求
     */
    @Override
    public void reportVideoRequest(){
        if (null != mVideoController) {
            mVideoController.reportVideoRequest();
        } else {
            LogUtil.LogE("No init Video");
        }
    }

    /**
     * 广告恢复
     */
    @Override
    public void resume(Context context){
        // Resumes the same set of controllers that pause covers.
        if (null != mBannerController) {
            mBannerController.resume();
        }
        if (null != mIntersController) {
            mIntersController.resume();
        }
        if (null != mIntersController2) {
            mIntersController2.resume();
        }
        if (null != mIntersController3) {
            mIntersController3.resume();
        }
        if (null != mIntersController4) {
            mIntersController4.resume();
        }
        if (null != mVideoController) {
            mVideoController.resume();
        }
        if (null != mCustomVideoController) {
            mCustomVideoController.resume();
        }
    }

    /**
     * 折叠监听
     */
    private CollaspBannerListener collaspBannerShowListener;
    //初始化折叠回调监听
    @Override
    public void setCollaspBannerShowListener(CollaspBannerListener  collaspBannerShowListener) {
        // A null argument clears the listener. showCollaspBanner and upCustomCollaspShow read this
        // field to signal a result.
        this.collaspBannerShowListener=collaspBannerShowListener;
    }
    /**
     * 显示banner广告
     */
    @Override
    public void showBanner(int adPosition){
        LogUtil.LogE("showBanner adPos : " + adPosition);
        if (null == mBannerController) {
            LogUtil.LogE("No init Banner");
            return;
        }
        // The overlay can still be null if no main activity exists. In that case the detach and
        // addView steps are skipped, but show is still called.
        initBannerCantiner();
        // The ad view is detached from its old parent before being re-added, because Android
        // rejects addView for a child that already has a parent. This check only runs when the
        // overlay already has children.
        if(null != mBannerCantiner && mBannerCantiner.getChildCount()>0 &&mBannerController.getAdView()!=null&&mBannerController.getAdView().getParent()!=null){
            ViewGroup oldParent = (ViewGroup)mBannerController.getAdView().getParent();
            oldParent.removeView(mBannerController.getAdView());
        }

        RelativeLayout.LayoutParams bannerParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Position 1 or any value other than 2 aligns to the bottom with no margin. Position 2
        // aligns to the top below mStatusBarHeight.
        int alignRule= RelativeLayout.ALIGN_PARENT_BOTTOM;
        if(1==adPosition){
            alignRule=RelativeLayout.ALIGN_PARENT_BOTTOM;
        }else if(2==adPosition){
            alignRule=RelativeLayout.ALIGN_PARENT_TOP;
            bannerParams.setMargins(0, mStatusBarHeight,0,0);
        }
        bannerParams.addRule(alignRule, RelativeLayout.TRUE);
        bannerParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        // show runs before the view is added. The ad view is then added without a null check, so
        // the controller must already have created one.
        mBannerController.show();

        if(null != mBannerCantiner) {
            mBannerCantiner.addView(mBannerController.getAdView(), bannerParams);
        }
    }

    /**
     * 显示banner3广告
     */
    @Override
    public void showBanner3(int adPosition, boolean isSubHeight, int height) {
        if (null == mBanner3Controller) {
            LogUtil.LogE("No init Banner3");
            return;
        }
        initBannerCantiner();
        // Same re-parent guard as in showBanner, applied to the banner3 view.
        if (null != mBannerCantiner && mBannerCantiner.getChildCount() > 0 && mBanner3Controller.getAdView() != null && mBanner3Controller.getAdView().getParent() != null) {
            ViewGroup oldParent = (ViewGroup) mBanner3Controller.getAdView().getParent();
            oldParent.removeView(mBanner3Controller.getAdView());
        }

        RelativeLayout.LayoutParams bannerParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        int alignRule = RelativeLayout.ALIGN_PARENT_TOP;
        // Only the last decimal digit counts. For example, 21 gives 1, so the banner sits at the
        // bottom with a bottom margin of height. 12 gives 2, so it sits at the top below the
        // status bar. 30 gives 0, and -1 gives -1 because Java keeps the sign; both fall to bottom
        // with no margin. isSubHeight is not read.
        if (adPosition % 10 == 1) {
            alignRule = RelativeLayout.ALIGN_PARENT_BOTTOM;
            bannerParams.setMargins(0, 0, 0, height);
        } else if (adPosition % 10 == 2) {
            alignRule = RelativeLayout.ALIGN_PARENT_TOP;
            bannerParams.setMargins(0, mStatusBarHeight, 0, 0);
        } else {
            alignRule = RelativeLayout.ALIGN_PARENT_BOTTOM;
        }
        bannerParams.addRule(alignRule, RelativeLayout.TRUE);
        bannerParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        // The view is added only when both the overlay and the ad view exist. show below still
        // runs in either case.
        if (null != mBannerCantiner && null != mBanner3Controller.getAdView()) {
            mBannerCantiner.addView(mBanner3Controller.getAdView(), bannerParams);
        } else {
            LogUtil.LogE("No init Banner3 adview");
        }
        if (null != mBanner3Controller) {
            LogUtil.LogE("showBanner3 ");
            mBanner3Controller.show();
        } else {
            LogUtil.LogE("No init Banner3");
        }
    }

    /**
     * 显示折叠广告
     */
    @Override
    public void showCollaspBanner(int adPosition, boolean isSubHeight,int height) {
        // The listener is notified on failure so the caller is not left waiting for a result.
        if (null == mCollaspBannerController) {
            LogUtil.LogE("No init Collasp Banner");
            if(null!=collaspBannerShowListener){
                collaspBannerShowListener.onCollaspBannerResult();
            }
            return;
        }
        initBannerCantiner();
        if (null != mBannerCantiner && mBannerCantiner.getChildCount() > 0 && mCollaspBannerController.getAdView() != null && mCollaspBannerController.getAdView().getParent() != null) {
            ViewGroup oldParent = (ViewGroup) mCollaspBannerController.getAdView().getParent();
            oldParent.removeView(mCollaspBannerController.getAdView());
        }

        RelativeLayout.LayoutParams bannerParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        int alignRule = RelativeLayout.ALIGN_PARENT_TOP;
        // Uses the same last-digit placement rule as showBanner3.
        if (adPosition % 10 == 1) {
            alignRule = RelativeLayout.ALIGN_PARENT_BOTTOM;
            bannerParams.setMargins(0, 0, 0, height);
        } else if (adPosition % 10 == 2) {
            alignRule = RelativeLayout.ALIGN_PARENT_TOP;
            bannerParams.setMargins(0, mStatusBarHeight, 0, 0);
        } else {
            alignRule = RelativeLayout.ALIGN_PARENT_BOTTOM;
        }
        bannerParams.addRule(alignRule, RelativeLayout.TRUE);
        bannerParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        // A missing ad view notifies the listener, but show still runs below and the listener is
        // handed to the controller, so it can be signalled more than once.
        if (null != mBannerCantiner && null != mCollaspBannerController.getAdView()) {
            mBannerCantiner.addView(mCollaspBannerController.getAdView(), bannerParams);
        } else {
            LogUtil.LogE("No init CollaspBanner adview");
            if(null!=collaspBannerShowListener){
                collaspBannerShowListener.onCollaspBannerResult();
            }
        }
        if(null != mCollaspBannerController) {
            LogUtil.LogE("showCollaspBanner ");
            mCollaspBannerController.show();
            if(null!=collaspBannerShowListener){
                // The controller gets the listener only after show, and only when one is set.
                mCollaspBannerController.setCollaspBannerShowListener(collaspBannerShowListener);
            }
        } else {
            LogUtil.LogE("No init CollaspBanner");
            if(null!=collaspBannerShowListener){
                collaspBannerShowListener.onCollaspBannerResult();
            }
        }
    }

    /**
     * 显示定制视频
     */
    @Override
    public void showCustomVideo(){
        if (null != mCustomVideoController) {
            mCustomVideoController.show();
        } else {
            LogUtil.LogE("No init Custom Video");
        }
    }

    /**
     * 显示游戏播放插屏广告
     */
    @Override
    public void showGamePlayInterstitial(String placeType) {
        if (null != mIntersController4) {
            LogUtil.LogE("showInterstitial 5 ");
            mIntersController4.show();
        } else {
            LogUtil.LogE("No init GamePlay Interstitial");
        }
    }

    /**
     * 显示热启动
     */
    @Override
    public boolean showHotSplash(){
        // Returns true whenever a hot-splash controller exists, whether or not an ad has loaded.
        if (null == mHotSplashController) {
            return false;
        }
        mHotSplashController.show();
        return true;
    }

    /**
     * 显示插入视频
     */
    @Override
    public void showInsertVideo(){
        if (null != mInsertVideoController) {
            mInsertVideoController.show();
        } else {
            LogUtil.LogE("No init Insert Video");
        }
    }

    /**
     * 显示插屏广告
     */
    @Override
    public void showInterstitial(String placeType) {
        if (null != mIntersController) {
            LogUtil.LogE("showInterstitial ");
            mIntersController.show();
        } else {
            LogUtil.LogE("No init Interstitial");
        }
    }

    /**
     * 显示开屏广告
     */
    @Override
    public void showSplash(){
        // Displays the controller built by initSplash; nothing happens if initSplash failed or was
        // never called.
        if(null != mSplashController){
            mSplashController.show();
        }
    }

    /**
     * 显示视频
     */
    @Override
    public void showVideo(String placeType) {
        if (null != mVideoController) {
            mVideoController.show();
        } else {
            LogUtil.LogE("No init Video");
        }
    }

    /**
     * 停止banner广告
     */
    @Override
    public void stop(Context context){
        // Only the main banner is closed; other slots keep running.
        if(null!= mBannerController) {
            mBannerController.close();
        }
    }

    /**
     * 显示banner广告
     * @param adPosition 加载广告位置
     * @param isAnim 是否加载动画
     */
    @Override
    public void showBanner(int adPosition,boolean isAnim){
        // Same placement as the one-argument showBanner, but isAnim is passed to the controller's
        // show.
        LogUtil.LogE("showBanner adPos : " + adPosition);
        if (null == mBannerController) {
            LogUtil.LogE("No init Banner");
            return;
        }
        initBannerCantiner();
        if(null != mBannerCantiner && mBannerCantiner.getChildCount()>0){
            if(null!=mBannerController.getAdView()&&mBannerController.getAdView().getParent()!=null) {
                ViewGroup oldParent = (ViewGroup) mBannerController.getAdView().getParent();
                oldParent.removeView(mBannerController.getAdView());
            }
        }
        RelativeLayout.LayoutParams bannerParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        int alignRule= RelativeLayout.ALIGN_PARENT_BOTTOM;
        if(1==adPosition){
            alignRule=RelativeLayout.ALIGN_PARENT_BOTTOM;
        }else if(2==adPosition){
            alignRule=RelativeLayout.ALIGN_PARENT_TOP;
            bannerParams.setMargins(0, mStatusBarHeight,0,0);
        }
        bannerParams.addRule(alignRule, RelativeLayout.TRUE);
        bannerParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        mBannerController.show(isAnim);

        if(null != mBannerCantiner) {
            mBannerCantiner.addView(mBannerController.getAdView(), bannerParams);
        }
    }

    /**
     * 显示banner广告
     */
    @Override
    public void showBanner(int adPosition,boolean isAnim,int bannerPositionY){
        // bannerTopYLimit is 10000. Values above it carry a bottom offset: 10150 becomes 150,
        // while 10000 or less becomes 0. The offset is used only for position 1.
        if (bannerPositionY>bannerTopYLimit){
            bannerPositionY = bannerPositionY-bannerTopYLimit;
        }else{
            bannerPositionY =0;
        }
        // The offset is worked out before this check, so an uninitialized slot still returns
        // without any layout change.
        if (null == mBannerController) {
            LogUtil.LogE("No init Banner");
            return;
        }
        initBannerCantiner();
        if(null != mBannerCantiner && mBannerCantiner.getChildCount()>0){
            if(null!=mBannerController.getAdView()&&mBannerController.getAdView().getParent()!=null) {
                ViewGroup oldParent = (ViewGroup) mBannerController.getAdView().getParent();
                oldParent.removeView(mBannerController.getAdView());
            }
        }
        RelativeLayout.LayoutParams bannerParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        int alignRule= RelativeLayout.ALIGN_PARENT_BOTTOM;
        if(1==adPosition){
            alignRule=RelativeLayout.ALIGN_PARENT_BOTTOM;
            // The bottom margin lifts the banner by the decoded offset; position 2 ignores it and
            // uses the status-bar margin instead.
            bannerParams.setMargins(0, 0,0,bannerPositionY);
        }else if(2==adPosition){
            alignRule=RelativeLayout.ALIGN_PARENT_TOP;
            bannerParams.setMargins(0, mStatusBarHeight,0,0);
        }
        bannerParams.addRule(alignRule, RelativeLayout.TRUE);
        bannerParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        mBannerController.show(isAnim);

        if(null != mBannerCantiner) {
            mBannerCantiner.addView(mBannerController.getAdView(), bannerParams);
        }
    }

    /**
     * A collapsible banner that AdMob's custom event rendered was shown: the slot tells the game,
     * and the collapsible banner listener is told.
     */
    public void upCustomCollaspShow() {
        // The controller is told first, then the listener. The listener is notified even when no
        // collapsible controller exists.
        if (null != mCollaspBannerController) {
            mCollaspBannerController.onCustomShow();
        }
        if (null != collaspBannerShowListener) {
            collaspBannerShowListener.onCollaspBannerResult();
        }
    }
}
