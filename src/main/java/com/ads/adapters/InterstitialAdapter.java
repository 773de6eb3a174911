/*
 * Base class for interstitial ad adapters: it turns a platform's load results into a request state
 * and forwards them to a bid listener. startLoadInter checks the stop flag, the request interval
 * and a limit check. It then records the request time, arms a timeout on a main-looper Handler and
 * runs the subclass's startRequestAd on a thread pool. Subclasses report back through the notify
 * methods; success and failure are delayed so they arrive at least 500 ms after the request, and
 * mState lets only the first outcome of a request count. The last failure time is kept in shared
 * preferences in seconds.
 */
package com.ads.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.common.common.utils.SharedPreferencesUtil;
import com.jh.adapters.AdPlatformAdapter;
import com.utils.AdsBidType;

import java.util.HashMap;
import java.util.Map;

/**
 * 类描述: 平台广告基类
 */
public abstract class InterstitialAdapter extends AdPlatformAdapter {

    /**
     * Preference key for the last load failure time in whole seconds; it is written by setLoadFail
     * and read only when isFailedReload returns true.
     */
    private static final String KEY_FAILED_LOAD_TIME = "key_failed_load_inter_time";
    //最近一次发起请求的时间
    private long mFirstRequestTime;
    /**
     * Set on a successful load and cleared by the first show report, so notifyShowAd forwards at
     * most one show per successful load.
     */
    private boolean canReportShow = false;
    /**
     * Show time in seconds; zero means no show is pending, and notifyCloseAd then skips the
     * stay-time report.
     */
    private long intersShowTime = 0;
    //单位 秒
    public double mReqInter = 0;
    /**
     * Once stopLoad sets this, every later startLoadInter ends in STATE_FAIL; only the constructor
     * sets it to false.
     */
    private boolean mStopLoad = false;
    /**
     * Guards notifyCloseAd against handling one close twice; addFullScreenView resets it for the
     * next display.
     */
    public boolean isInterClose;

    private AdUtils.FullScreenHelper fullScreenViewUtil = null;

    public AdListeners.BidAdListener coreListener;

    /**
     * Bound to the main looper, so timeouts and delayed result callbacks run on the UI thread even
     * though startRequestAd runs on a pool thread.
     */
    private Handler mHandler;

    @Override
    public void addFullScreenView() {
        isInterClose = false;
        if (fullScreenViewUtil == null) {
            fullScreenViewUtil = new AdUtils.FullScreenHelper(ctx);
        }

        // Touching the overlay goes through notifyCloseAd, the same path as a close reported by
        // the platform.
        fullScreenViewUtil.addFullScreenView(new AdUtils.FullScreenHelper.CloseListener() {
            @Override
            public void onTouchCloseAd() {
                AdUtils.AdLog.LogDByDebug("notifyCloseAd int 蒙层 通知关闭");
                notifyCloseAd();
            }
        });
    }


    public InterstitialAdapter(Context context, AdConfigs.AdzConfig adzConfig, AdConfigs.PlatConfig adPlatConfig, AdListeners.BidAdListener listener) {
        this.ctx = context;
        this.adzConfig = adzConfig;
        this.adPlatConfig = adPlatConfig;
        this.coreListener = listener;
        mHandler = new Handler(Looper.getMainLooper());
        mStopLoad = false;
        // A non-zero subclass delay wins, then a positive configured reqInter; otherwise mReqInter
        // stays 0, which turns off the interval check in startLoadInter.
        if (getDelayReqTime() != 0) {
            mReqInter = getDelayReqTime();
        } else if (adPlatConfig.reqInter > 0) {
            mReqInter = adPlatConfig.reqInter;
        }

    }

    /**
     * Only swaps the configs; mReqInter keeps the value worked out in the constructor.
     */
    public void reSetConfig(AdConfigs.AdzConfig newAdzConfig, AdConfigs.PlatConfig newPlatConfig) {
        this.adzConfig = newAdzConfig;
        this.adPlatConfig = newPlatConfig;
    }

    // 发起广告请求，返回true则请求已发起
    public abstract boolean startRequestAd();

    // 获取对应平台的id, 广告id
    @Override
    public int getAdPlatId() {
        return adPlatConfig.platId;
    }

    // 获取广告方阵百分比
    @Override
    public double getAdPercent() {
        return adPlatConfig.percent;
    }

    // 当前序号
    @Override
    public int getAdPriority() {
        return adPlatConfig.priority;
    }

    // 直接返回优先级 序号和广告百分比之和
    @Override
    public double getAdPriorityPercent() {
        // Example: priority 2, percent 0.3 and platId 123 give 2.3 * 100 + 0.000123 = 230.000123,
        // so the platId term only separates entries with equal priority plus percent.
        return (adPlatConfig.priority + adPlatConfig.percent) * 100.0 + adPlatConfig.platId / 1000000.0;
    }

    @Override
    public int getAdGroupId() {
        return adPlatConfig.groupId;
    }

    // 倒计时，未配置时默认5
    public double getCountDown() {
        double countDown = adzConfig.countDown;
        // Only a negative value counts as unset and becomes 5; zero is returned as it is.
        return countDown < 0.0 ? 5.0 : countDown;
    }

    @Override
    public abstract boolean isLoaded();

    //距离下次可请求的剩余时间，单位毫秒
    public long getFirstRequestDelayTime(long reqInter) {
        long firstShowTime = mFirstRequestTime;
        // The reference point is the last request start, or the stored failure time when the
        // subclass asks for failed reloads.
        if (isFailedReload()) {
            firstShowTime = getLastFailedTime();
        }


        long curTime = System.currentTimeMillis();
        // No reference time yet means there is nothing to wait for.
        if (firstShowTime == 0) {
            return 0;
        }
        //已超过请求间隔时间 返回0
        if (firstShowTime + reqInter < curTime) {
            return 0;
        }
        AdUtils.AdLog.LogDByDebug("getFirstRequestDelayTime 间隔请求 ");
        // Example: reqInter 30000, reference 100000 and now 110000 give 20000 ms left; because the
        // check above is strict, a reference exactly reqInter old still returns 0 here.
        return firstShowTime + reqInter - curTime;
    }

    public long getDelayReqTime() {
        return 0;
    }

    public boolean isFailedReload() {
        return false;
    }

    @Override
    public abstract void startShowAd();

    @Override
    public void notifyShowAd() {
        notifyShowAd(null, 0);
    }

    public BidModels.BidRequest preLoadBid() {
        return null;
    }

    @Override
    public void requestTimeOut() {
    }

    public boolean reLoadByConfigChang() {
        return false;
    }

    @Override
    public boolean handle(int showType) {
        // Client-side bidding without a preloaded bid only reports the request and success here
        // and starts no load.
        if (getBiddingType() == AdsBidType.C2S && !isPreLoadBid()) {
            reportRequestAd();
            notifyRequestAdSuccess();
            //竞价广告不进行后续初始化流程
            return false;
        }

        startLoadInter();
        return false;
    }


    @Override
    public Double getShowNumPercent() {

        AdUtils.AdLog.LogDByDebug("adPlatConfig.percent : " + adPlatConfig.percent);
        // The show count for this slot and platform is divided by the platform's share, so for
        // equal counts a larger percent gives a smaller ratio.
        return AdUtils.ShowCountManager.getInstance().getNumCount(adzConfig.adzId + "_" + getAdPlatId() + "_2") / adPlatConfig.percent;
    }


    /**
     * Fires when no bid price arrives in time: it reports a zero price and sets isBidTimeOut so a
     * late notifyBidPrice is ignored.
     */
    private Runnable BidTimeDownRunnable = new Runnable() {
        @Override
        public void run() {
            isBidTimeOut = true;
            AdUtils.AdLog.LogDByDebug("TimeDownBideRequestRunnable run inter : " + adPlatConfig.platId);
            setBidAdPrice(0);
            if (null != coreListener) {
                coreListener.onBidPrice(InterstitialAdapter.this);
            }
        }
    };
    private Runnable TimeDownRunnable = new Runnable() {
        @Override
        public void run() {
            AdUtils.AdLog.LogDByDebug("TimeDownRunnable run inter : " + adPlatConfig.platId);
            // The zero price is reported whatever the load state is, before the duplicate check
            // below.
            if (isBidding() && !isPreLoadBid()) {
                isTimeOut = true;
                setBidAdPrice(0);
                if (null != coreListener) {
                    coreListener.onBidPrice(InterstitialAdapter.this);
                }
            }


            // Success or failure normally removes this runnable; this check also keeps a timeout
            // that runs after another outcome from reporting twice.
            if (mState != STATE_REQUEST) {
                AdUtils.AdLog.LogD(getClass().getSimpleName() + "inter notifyRequestAdFail 已触发过回调，不重复接收");
                return;
            }
            // Also stores the failure time, which later gates reloads when isFailedReload is true.
            setLoadFail("time out");
            isTimeOut = true;

            // For client-side bidding the zero price above is the only report, so the listener
            // gets no failure callback.
            if (getBiddingType() == AdsBidType.C2S && !isPreLoadBid()) {
                requestTimeOut();
                return;
            }

            reportTimeOutFail();
            if (null != coreListener) {
                coreListener.onReceiveAdFailed(InterstitialAdapter.this, "time out");
            }
            requestTimeOut();
            //兜底
            if (getBiddingType() == AdsBidType.S2S)
                finish();
        }
    };

    @Override
    public void receiveBidResult(boolean isWin, double secondePrice, String type, Map<String, Object> ext) {
        super.receiveBidResult(isWin, secondePrice, type, ext);
    }


    public void notifyBidPrice(double bidPrice) {

        // A price after either timeout is dropped, since a zero price was already sent.
        if (!isBidding() || isBidTimeOut || isTimeOut) {
            return;
        }

        // Only client-side bidding ends both timers here; other types keep the load timeout armed.
        if (getBiddingType() == AdsBidType.C2S) {
            mHandler.removeCallbacks(BidTimeDownRunnable);
            mHandler.removeCallbacks(TimeDownRunnable);
        }
        AdUtils.AdLog.LogDByDebug(" Bidding 返回价格: " + bidPrice + " 底价: " + floorPrice);
        // Example with floor 1.0: 1.5 becomes the bid; 0.8 is reported as a price response but
        // loses with a second price of floor plus up to 0.01, and the bid becomes 0; 0 is reported
        // as a failure.
        if (bidPrice > floorPrice) {
            setBidAdPrice(bidPrice);
            reportBidPriceRequestSuccess();
        } else {
            if (bidPrice > 0) {
                reportBidPriceRequestSuccess();
                receiveBidResult(false, floorPrice + Math.random() / 100.0, "wtf", new HashMap<>());
            } else {
                reportBidPriceRequestFail("price 0");
            }
            setBidAdPrice(0d);
        }


        // The listener hears onBidPrice in all three cases.
        if (null != coreListener) {
            coreListener.onBidPrice(this);
        }
    }

    public boolean isLoadFaile() {
        return mState == STATE_FAIL;
    }

    private long getLastFailedTime() {
        // Stored as int seconds; multiplying by 1000L gives milliseconds in a long.
        int lastFailTime = SharedPreferencesUtil.getInstance().getInt(KEY_FAILED_LOAD_TIME, 0);
        AdUtils.AdLog.LogDByDebug("getLastFailedTime failedTime : " + lastFailTime);
        return lastFailTime * 1000L;
    }

    private void setLoadFail(String errMsg) {
        long failedTime = System.currentTimeMillis() / 1000;
        SharedPreferencesUtil.getInstance().setInt(KEY_FAILED_LOAD_TIME, ((int) failedTime));
        mState = STATE_FAIL;
    }

    //仅用于将请求的结果转换成状态的转换
    @Override
    public void notifyRequestAdFail(String errMsg) {

        long curTime = System.currentTimeMillis();
        long requestDiff = curTime - mFirstRequestTime;

        //预防触发回调过快
        long delay = requestDiff >= 500 ? 0 : 500L;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                delayFail(errMsg);
            }
        }, delay);
    }


    private void delayFail(String errMsg) {
        // Only the first outcome while STATE_REQUEST holds is used; a timeout or an earlier
        // success has already moved the state.
        if (mState != STATE_REQUEST) {
            AdUtils.AdLog.LogD(getClass().getSimpleName() + "inter notifyRequestAdFail 已触发过回调，不重复接收");
            return;
        }
        mState = STATE_FAIL;
        mHandler.removeCallbacks(TimeDownRunnable);
        AdUtils.AdLog.LogD(getClass().getSimpleName() + " notifyRequestAdFail:" + errMsg);

        // With client-side bidding a failed load is reported as a zero price, not as a failed
        // load.
        if (getBiddingType() == AdsBidType.C2S && !isPreLoadBid()) {
            setBidAdPrice(0);
            if (null != coreListener) {
                coreListener.onBidPrice(this);
            }
        } else {
            reportRequestAdFail(errMsg);
            if (null != coreListener) {
                coreListener.onReceiveAdFailed(this, errMsg);
            }
        }
        // Sets STATE_FAIL again and stores the failure time.
        setLoadFail("fail");
    }

    /**
     * A priced result goes straight to notifyBidPrice with no 500 ms delay.
     */
    public void notifyRequestAdSuccess(double bidPrice) {
        notifyBidPrice(bidPrice);
    }

    //仅用于将请求的结果转换成状态的转换
    @Override
    public void notifyRequestAdSuccess() {
        // Same rule as failure: a result under 500 ms after the request waits a fixed 500 ms.
        long delay = System.currentTimeMillis() - mFirstRequestTime >= 500 ? 0 : 500L;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                delaySuccess();
            }
        }, delay);
    }

    private void delaySuccess() {
        // Bidding adapters accept success even after the state left STATE_REQUEST, for example
        // after a timeout, so a late fill is still delivered.
        if (mState != STATE_REQUEST && !isBidding()) {
            AdUtils.AdLog.LogD(getClass().getSimpleName() + "inter notifyRequestAdSuccess 已触发过回调，不重复接收");
            return;
        }
        mState = STATE_SUCCESS;
        mHandler.removeCallbacks(TimeDownRunnable);

        AdUtils.AdLog.LogD(getClass().getSimpleName() + " notifyRequestAdSuccess");
        if (null != coreListener) {
            coreListener.onReceiveAdSuccess(InterstitialAdapter.this);
        }
        if (isCacheRequest() || isBidding()) {
            reportRequestAdScucess();
        }
        // Arms one show report for this load.
        canReportShow = true;
        // WTF type records 1 on success; startLoadInter records 0 when the request starts.
        if (getBiddingType() == AdsBidType.WTF) {
            setNumCount(1);
        }

    }

    @Override
    public void notifyShowAdError(int code, String msg) {
        reportShowAdError(code, msg);
    }

    public void notifyShowAd(String errMsg, int code) {
        AdUtils.AdLog.LogD(getClass().getSimpleName() + " notifyShowAd");
        if (!canReportShow) {
            return;
        }
        canReportShow = false;
        intersShowTime = System.currentTimeMillis() / 1000;
        if (null != coreListener) {
            coreListener.onShowAd(InterstitialAdapter.this);
        }
        reportShowAd(errMsg, code);
    }

    @Override
    public void notifyClickAd() {
        AdUtils.AdLog.LogD(getClass().getSimpleName() + " notifyClickAd");
        reportClickAd();
        if (null != coreListener) {
            coreListener.onClickAd(InterstitialAdapter.this);
        }
    }

    public void notifyCloseAd() {
        if (isInterClose) {
            return;
        }
        isInterClose = true;
        if (fullScreenViewUtil != null) {
            fullScreenViewUtil.removeFullScreenView();
        }

        long now = System.currentTimeMillis() / 1000;
        // Example: shown at 1000 s and closed at 1045 s gives 45; values over 3600 are capped, and
        // a negative value or no show skips the report.
        int stayTime = (int) (now - intersShowTime);
        if (intersShowTime != 0 && stayTime >= 0) {
            intersShowTime = 0;
            if (stayTime >= 3600) {
                stayTime = 3600;
            }
            reportIntersClose(stayTime);
            //关闭行为才上报新版转化数据
            adsOnInsertCloseNewEvent();
        }
        // Back to STATE_START, with or without a recorded show, so the next load can start.
        mState = STATE_START;
        AdUtils.AdLog.LogD(getClass().getSimpleName() + " notifyCloseAd");
        if (null != coreListener) {
            coreListener.onCloseAd(InterstitialAdapter.this);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void finish() {
        // The subclass cache is cleared first, then the listener is dropped, and the null checks
        // turn later callbacks into no-ops.
        onFinishClearCache();
        coreListener = null;
    }

    public abstract void onFinishClearCache();

    public void startLoadInter() {
        mState = STATE_START;
        if (mStopLoad) {
            mState = STATE_FAIL;
            return;
        }
        // The interval applies only to non-bidding loads; for example mReqInter 30 is checked as
        // 30000 ms.
        if (!isBidding() && mReqInter > 0 && getFirstRequestDelayTime(((long) (mReqInter * 1000))) > 0) {
            mState = STATE_FAIL;
            return;
        }

        //在加载时检测权益
        if (!canShowFourLimit() && getBiddingType() == AdsBidType.WTF) {
            // The limit failure is reported to the listener, unlike the two silent exits above.
            mState = STATE_FAIL;
            if (null != coreListener) {
                coreListener.onReceiveAdFailed(this, "four limit");
            }
            return;
        }
        // Recorded before the timeout is posted; the 500 ms rule and the request interval both
        // read it.
        mFirstRequestTime = System.currentTimeMillis();
        mState = STATE_REQUEST;
        mHandler.postDelayed(TimeDownRunnable, getReqOutTime());
        ThreadUtils.ThreadPool.runOnThreadPool(new Runnable() {
            @Override
            public void run() {
                // A false return ends the request: the timeout is removed and the state fails, and
                // client-side bidding still gets onBidPrice with the current price.
                if (startRequestAd()) {
                    if (getBiddingType() == AdsBidType.C2S && !isPreLoadBid()) {
                        notifyBidPriceRequest();
                    } else if (isCacheRequest()) {
                        reportRequestAd();
                    }
                    if (getBiddingType() == AdsBidType.WTF) {
                        setNumCount(0);
                    }
                } else {
                    if (getBiddingType() == AdsBidType.C2S) {
                        if (null != coreListener) {
                            coreListener.onBidPrice(InterstitialAdapter.this);
                        }
                    }
                    mHandler.removeCallbacks(TimeDownRunnable);
                    mState = STATE_FAIL;
                }
            }
        });
    }

    @Override
    public BidModels.BidRequest handleBidder() {
        // Each bid round starts with a cleared timeout flag and a zero price.
        isBidTimeOut = false;
        setBidAdPrice(0);
        // Non-null only when a subclass preloads a bid, which is then reported as a price request.
        BidModels.BidRequest bidRequest = preLoadBid();
        if (bidRequest != null) {
            notifyBidPriceRequest();
        }

        if (getBiddingType() == AdsBidType.C2S) {
            //初始化时候开始定时器
            if (isPreLoadBid()) {
                // With no preloaded request the delay is zero, so the bid timeout fires at once
                // and reports a zero price.
                mHandler.postDelayed(BidTimeDownRunnable, getReqOutTime() * (bidRequest != null ? 1 : 0));
            } else {
                startLoadInter();
            }
        }
        return bidRequest;
    }

    @Override
    public void stopLoad() {
        mStopLoad = true;
        // Removes every pending runnable, including delayed success and failure, so those results
        // never reach the listener.
        mHandler.removeCallbacksAndMessages(null);
    }
}
