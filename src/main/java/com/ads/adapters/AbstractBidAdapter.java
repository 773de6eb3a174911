/*
 * Base class that plugs one ad network into the shared bidding flow. handle() or handleBidder()
 * starts a request, subclass SDK callbacks come back through the notify* methods, and these
 * forward to the BidAdListener held in coreListener. For C2S bidding, a main-thread Handler runs a
 * countdown that marks isBidTimeOut, zeroes the price and still calls onBidPrice if no price
 * arrives first; notifyBidPrice cancels it. finish() cancels the countdown, lets the subclass
 * release SDK objects through onFinishClearCache, then drops listener, view and context, so later
 * notify calls reach no listener.
 */
package com.ads.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.jh.adapters.AdPlatformAdapter;
import com.utils.AdsBidType;

import java.util.HashMap;

/**
 * 广告对外分发
 */
public abstract class AbstractBidAdapter extends AdPlatformAdapter {
    public ViewGroup rootView;
    public AdListeners.BidAdListener coreListener;
    private Handler mHandler;
    /**
     * Posted only by handleBidder on the pre-load C2S path. Whichever runs first, this or
     * notifyBidPrice, decides the reported price, because notifyBidPrice returns early once
     * isBidTimeOut is set and removes this runnable when it gets there first.
     */
    private Runnable BidTimeDownRunnable = new Runnable() {
        @Override
        public void run() {

            isBidTimeOut = true;
            AdUtils.AdLog.LogDByDebug("TimeDownBideRequestRunnable run banner : " + adPlatConfig.platId);
            setBidAdPrice(0);

            if (coreListener != null) {
                coreListener.onBidPrice(AbstractBidAdapter.this);
            }
        }
    };

    public AbstractBidAdapter(ViewGroup root, Context ctx, AdConfigs.AdzConfig adzConfig, AdConfigs.PlatConfig adPlatConfig, AdListeners.BidAdListener listener) {
        this.ctx = ctx;
        this.rootView = root;
        this.adzConfig = adzConfig;
        this.adPlatConfig = adPlatConfig;
        this.coreListener = listener;
        // Bound to the main looper, so the countdown always runs on the UI thread whatever thread
        // builds the adapter.
        mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public boolean handle(int index) {


        // For C2S without pre-load, handleBidder has already called startLoadAd, so here the
        // loaded ad is only reported as requested and successful, with no second SDK request.
        if (getBiddingType() == AdsBidType.C2S && !isPreLoadBid()) {
            reportRequestAd();
            notifyRequestAdSuccess();
            return true;
        }

        return startLoadAd();

    }

    @Override
    public void finish() {
        // Cancelled before the fields are cleared so a pending countdown cannot run against a
        // finished adapter.
        mHandler.removeCallbacks(BidTimeDownRunnable);
        this.onFinishClearCache();
        this.coreListener = null;
        this.rootView = null;
        this.ctx = null;
    }

    public abstract void onFinishClearCache();

    public abstract boolean startRequestAd();

    /**
     * The request timer starts before the subclass request. If startRequestAd refuses at once, the
     * timer is stopped and a C2S adapter still calls onBidPrice with its current price (0 after
     * handleBidder reset it), so the listener gets an answer even though no request was sent.
     */
    private boolean startLoadAd() {
        startTimer();

        if (startRequestAd()) {


            if (getBiddingType() == AdsBidType.C2S && !isPreLoadBid()) {
                //如果是C2S那么也上报，请求中
                notifyBidPriceRequest();
            } else if (isCacheRequest()) {
                reportRequestAd();
            }

            return true;
        }


        stopTimer();

        if (getBiddingType() == AdsBidType.C2S) {
            if (coreListener != null) {
                coreListener.onBidPrice(this);
            }
        }

        return false;

    }

    @Override
    public BidModels.BidRequest handleBidder() {
        // Each auction round starts from a clean state: clearing isBidTimeOut and the price lets
        // notifyBidPrice accept a new value.
        isBidTimeOut = false;
        setBidAdPrice(0);
        BidModels.BidRequest result = preLoadBid();
        if (result != null) {
            // 预竞价请求成功才上报请求参竞价广告
            notifyBidPriceRequest();
        }
        if (getBiddingType() == AdsBidType.C2S) {
            if (isPreLoadBid()) {
                // Worked case: with getReqOutTime() of 3000 and a non-null preLoadBid result, the
                // countdown fires after 3000 ms unless a price comes first; with a null result the
                // delay stays 0, so price 0 is reported on the next main-loop turn.
                int delay = 0;
                int reqOutTime = getReqOutTime();
                if (result != null) {
                    delay = reqOutTime;
                }

                mHandler.postDelayed(BidTimeDownRunnable, delay);

            } else {
                startLoadAd();
            }
        }
        return result;
    }

    /**
     * Returning null means no pre-bid request was made; subclasses that pre-bid override this.
     */
    public BidModels.BidRequest preLoadBid() {
        return null;
    }

    @Override
    public void notifyShowAd() {
        if (isTimeOut) {
            return;
        }
        AdUtils.AdLog.LogD(getClass().getSimpleName() + " notifyShowAd");
        reportShowAd(null, 0);
        if (coreListener != null) {
            coreListener.onShowAd(this);
        }
    }

    @Override
    public void notifyShowAdError(int errCode, String errMsg) {
        reportShowAdError(errCode, errMsg);
    }


    @Override
    public void notifyClickAd() {
        AdUtils.AdLog.LogD(getClass().getSimpleName() + " notifyClickAd");
        reportClickAd();
        if (coreListener != null) {
            coreListener.onClickAd(this);
        }
    }

    public void notifyCloseAd() {
        AdUtils.AdLog.LogD(getClass().getSimpleName() + " notifyCloseAd");
        if (coreListener != null) {
            coreListener.onCloseAd(this);
        }
    }

    /**
     * Stops the request timer, then hands the price to notifyBidPrice, which applies the floor
     * check.
     */
    public void notifyPriceSuccess(double price) {
        if (isTimeOut) {
            return;
        }
        stopTimer();
        AdUtils.AdLog.LogD(getClass().getSimpleName() + " notifyRequestAdSuccess price");
        notifyBidPrice(price);
    }

    @Override
    public void notifyRequestAdFail(String errorMsg) {

        // Once isTimeOut is set, only a failure whose message is exactly "requestTimeOut" is still
        // processed; other late failures are dropped.
        if (isTimeOut && !"requestTimeOut".equals(errorMsg)) {
            return;
        }
        AdUtils.AdLog.LogD(getClass().getSimpleName() + " notifyRequestAdFail:" + errorMsg);
        stopTimer();

        // C2S without pre-load must answer the auction, so a failure reports price 0 through
        // onBidPrice before onReceiveAdFailed; other types record a request failure instead.
        if (getBiddingType() == AdsBidType.C2S && !isPreLoadBid()) {
            setBidAdPrice(0);

            if (coreListener != null) {
                coreListener.onBidPrice(this);
            }

        } else {
            reportRequestAdFail(errorMsg);
        }

        if (coreListener != null) {

            coreListener.onReceiveAdFailed(this, errorMsg);
        }



    }

    @Override
    public void notifyRequestAdSuccess() {
        if (isTimeOut) {
            return;
        }
        if (AdsBidType.WTF == getBiddingType()) {
            setNumCount(1);
        }

        AdUtils.AdLog.LogD(getClass().getSimpleName() + " notifyRequestAdSuccess");
        stopTimer();

        // Plain waterfall requests (neither cached nor bidding) report a waterfall success; cached
        // or bidding requests report a generic request success.
        if (!isCacheRequest() && !isBidding()) {
            reportWaterFallSuccess();

        } else {
            //广告请求成功
            reportRequestAdScucess();
        }


        if (coreListener != null) {
            //回调成功
            coreListener.onReceiveAdSuccess(this);
        }
    }

    public void notifyBidPrice(double price) {
        // Prices are ignored when this adapter is not bidding, or after either the bid countdown
        // or the request timer has expired.
        if (!isBidding() || isBidTimeOut || isTimeOut) {

            return;
        }

        if (getBiddingType() == AdsBidType.C2S) {
            mHandler.removeCallbacks(BidTimeDownRunnable);

        }
        AdUtils.AdLog.LogDByDebug(" Bidding \u8fd4\u56de\u4ef7\u683c: " + price + " \u5e95\u4ef7: " + floorPrice);
        // Example with floorPrice 0.5: price 0.8 is stored as the bid. Price 0.3 is reported as
        // received, then a lost-bid result is sent with a winning price of 0.5 plus under 0.01,
        // and the stored price becomes 0. Price 0 is reported as a failed price request.
        if (price > floorPrice) {
            //竞价成功回调接口
            setBidAdPrice(price);

            reportBidPriceRequestSuccess();

        } else {

            //满足竞价失败回调接口
            if (price > 0) {
                reportBidPriceRequestSuccess();

                receiveBidResult(false, floorPrice + Math.random() / 100, "wtf", new HashMap<>());
            } else {
                reportBidPriceRequestFail("price 0");
            }

            setBidAdPrice(0);
        }

        // Every branch past the early return ends by telling the listener a price is ready.
        if (coreListener != null) {
            coreListener.onBidPrice(AbstractBidAdapter.this);
        }
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }
}
