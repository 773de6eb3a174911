/*
 * Rewarded video adapter over Unity Ads. startRequestAd takes a game id and a placement id from
 * the comma-separated config, initializes the SDK, then loads the placement. The load listener
 * reports success once, guarded by adLoaded, which is also the readiness flag read by isLoaded.
 * adLoaded is cleared before each load, on timeout, on finish while the activity is alive, and as
 * soon as a show is queued. The show listener maps start, click and completion onto the base
 * notifications, granting the reward only for a COMPLETED state.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;

import com.common.common.utils.SharedPreferencesUtil;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;

public class UnityRewardedAdapter extends AbstractInterstitialAdapter {

    public final static int ADPLAT_ID = 642;// 平台id
    private boolean adLoaded = false;
    private String placementId = null;

    public UnityRewardedAdapter(Context context, AdConfigs.AdzConfig adzConfig, AdConfigs.PlatConfig platConfig, AdListeners.BidAdListener listener) {
        super(context, adzConfig, platConfig, listener);
    }

    private IUnityAdsLoadListener mUnityLoadListener = new IUnityAdsLoadListener(){

        @Override
        public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
            log("onUnityAdsFailedToLoad \u5e7f\u544a error :" + error.name());

            notifyRequestAdFail(message);

        }

        @Override
        public void onUnityAdsAdLoaded(String placementId) {

            log("onUnityAdsAdLoaded s " + placementId);
            // Repeated load callbacks are ignored until adLoaded is cleared again, so the listener
            // hears one success per load.
            if(!adLoaded){
                adLoaded = true;
                //广告加载成功
                notifyRequestAdSuccess();
            }
        }
    };

    private IUnityAdsShowListener mUnityShowListener = new IUnityAdsShowListener() {
        @Override
        public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
            //广告错误信息
            log("onUnityAdsShowFailure error: " + message);

            notifyCloseVideoAd();
        }

        @Override
        public void onUnityAdsShowStart(String placementId) {
            log("onUnityAdsShowStart:" + placementId );


            //广告开始
            notifyVideoStarted();
        }

        @Override
        public void onUnityAdsShowClick(String placementId) {
            //广告点击
            log("onUnityAdsShowClick:" + placementId);

            notifyClickAd();

        }

        @Override
        public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {

            log("onUnityAdsShowComplete \u5e7f\u544a\u5173\u95ed:" + placementId);

            //视频播放完成,获得奖励
            if(UnityAds.UnityAdsShowCompletionState.COMPLETED.equals(state)){
                log("video complete");
                notifyVideoCompleted();
                //应该获得奖励的标志
                notifyVideoRewarded("");
            }

            notifyCloseVideoAd();

        }
    };


    /**
     * 定时器请求超时
     */
    @Override
    public void requestTimeOut() {

        log("requestTimeOut \u8bf7\u6c42\u8d85\u65f6");
        adLoaded = false;
        finish();

    }

    @Override
    public int getShowOutTime() {

        // Until the UNITY_IS_SHOW_FLAG preference is true, the show timeout is 60 × 1000 = 60000
        // ms; after that the base value applies.
        if (!SharedPreferencesUtil.getInstance().getBoolean("UNITY_IS_SHOW_FLAG",false)) {
            log("getShowOutTime unity set 60 s");
            return 60 * 1000;
        }else {
            return super.getShowOutTime();
        }
    }

    @Override
    public boolean isLoaded() {
        log("isLoaded" + adLoaded);
        return adLoaded;
    }

    @Override
    public void onFinishClearCache() {
        // adLoaded is left unchanged when the activity is gone or finishing.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }

        adLoaded = false;
    }

    @Override
    public boolean startRequestAd() {

        // Example: "g1,p1" gives gameId g1 and placement p1; a config with one id returns false
        // without touching the SDK.
        String[] adIds = adPlatConfig.adIdVals.split(",");

        //对广告id解析，需要gameId和placementId
        if (adIds.length < 2) {
            return false;
        }

        String gameId = adIds[0];
        placementId = adIds[1];
        //初始化sdk 然后请求广告
        UnitySdkManager.getInstance().initSDK(ctx, gameId, new BaseSdkManager.InitListener() {
            @Override
            public void onInitSucceed(Object val) {
                log("\u5e7f\u544a\u6b63\u5728\u8bf7\u6c42 placementId:" + placementId);

                // Cleared before loading so isLoaded reports false until this load succeeds.
                adLoaded = false;
                UnityAds.load(placementId, mUnityLoadListener);
            }

            @Override
            public void onInitFail(Object val) {
                // The init failure value is forwarded as text in the failure message.
                notifyRequestAdFail(String.valueOf(val));
            }
        });

        return true;
    }


    @Override
    public void startShowAd() {
        log("startShowAd \u5c55\u793a\u5e7f\u544a");

        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                log("startShowAd:" + placementId);

                UnityAds.show((Activity) ctx,placementId,mUnityShowListener);
            }

        });
        // Cleared as soon as the show is queued, before it runs, so isLoaded already reports false
        // while the ad plays.
        adLoaded = false;

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }





    /**
     * 动态调用对外接口时的log
     *
     * @param msg
     */
    private void log(String msg) {

        // The prefix reads the current adPlatConfig.platId at each call.
        String str = adPlatConfig.platId + "------Unity Video ";

        AdUtils.AdLog.LogDByDebug(str + msg);
    }


}
