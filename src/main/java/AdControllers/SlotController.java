/*
 * Runs one ad slot's load cycle on a main-looper handler. load rebuilds the adapters when they are
 * stale, starts the server bids and a bid timeout, and then next walks the waterfall one adapter
 * at a time. decide runs once the walk has ended and every bidder has answered: it either readies
 * the waterfall fill, or tells a higher-priced bidder it won and waits for that bidder to load.
 * show moves the ready ad to shown. Adapter callbacks are matched by identity against current,
 * winner and shown, so answers from adapters already given up are dropped. reSetConfig only marks
 * the slot stale, so the new config applies from the next load.
 */
package AdControllers;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ads.adapters.AbstractBidAdapter;
import com.ads.adapters.MaxC2SInterstitialAdapter;
import com.ads.adapters.MaxInterstitialAdapter;
import com.ads.adapters.VungleS2SVideoAdapter;
import com.common.common.net.NetConfig;
import com.common.common.utils.LogUtil;
import com.google.gson.Gson;
import com.jh.adapters.AdPlatformAdapter;
import com.utils.AdsBidType;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import AdConfigs.AdzConfig;
import AdConfigs.BidPlatConfig;
import AdConfigs.PlatConfig;
import AdCoreCallbacks.AdCallback;
import AdCoreCallbacks.VideoCallback;
import AdListeners.BidAdListener;
import BidModels.BidRequest;
import BidModels.BidResult;
import ChildConfigs.GameParamManager;
import ThreadUtils.ThreadPool;
import UrlUtils.UrlSender;

/**
 * One ad slot: turns its AdzConfig into adapters by platform id, loads through the waterfall (in
 * priority order, each platform within its rotation timeout) while the bidders bid (client-side
 * bids load themselves, server-side ones go to the bid server), keeps the best-paid ad, shows it
 * and tells the game's callback. The slot types say which adapter serves a platform and how an ad
 * shows.
 */
public abstract class SlotController implements BidAdListener {
    protected static final String TAG = "COM-SlotController";
    /** The bid server's path under NetConfig's "bid" URL. */
    public static final String BID_PATH = "/bid/s2s";
    /**
     * Used for a waterfall step whose adapter reports no positive rotation timeout; the value is
     * milliseconds, since it goes straight to postDelayed.
     */
    static final int DEFAULT_ROTA_MS = 10000;
    /**
     * Serves both as the wait for bidders before the rest count as answered and as the HTTP
     * timeout of the bid server request.
     */
    static final int BID_TIMEOUT_MS = 5000;

    /** The slot's config (the latest given). */
    public AdzConfig adzConfig;
    protected final Context ctx;
    protected final AdCallback callback;
    /**
     * Both timeouts run on this handler, and bid server results are posted back to it.
     */
    protected final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Non-bidding adapters, sorted by getAdPriorityPercent; step indexes into this list.
     */
    private final List<AdPlatformAdapter> waterfall = new ArrayList<>();
    /**
     * Adapters whose isBidding was true at build; next never walks them, they are only priced in
     * decide.
     */
    private final List<AdPlatformAdapter> bidders = new ArrayList<>();
    /**
     * Bidders that gave a price or were given up on; decide waits until this set holds every
     * bidder.
     */
    private final Set<AdPlatformAdapter> answered = new HashSet<>();
    /**
     * True until the first build and again after reSetConfig, restart or close, so the next load
     * rebuilds the adapters.
     */
    private boolean stale = true;
    /**
     * True from load until setReady or a final failure; while true, load returns early, and decide
     * and onBidPrice act only then.
     */
    private boolean loading;
    /**
     * Index of the waterfall adapter being tried: -1 before the first, waterfall.size() once the
     * walk ran out without a fill.
     */
    private int step;
    /**
     * The waterfall adapter whose answer is outstanding; null between steps and after the walk.
     */
    private AdPlatformAdapter current;
    /**
     * The waterfall adapter that filled; once it is set the walk stops and it competes with the
     * bidders on price.
     */
    private AdPlatformAdapter filled;
    /**
     * A bidder that won on price and is now loading; its success or failure ends the load.
     */
    private AdPlatformAdapter winner;
    /**
     * The loaded ad waiting for show; while it is set, load does nothing.
     */
    protected AdPlatformAdapter ready;
    /**
     * The ad last handed to showAd; show, click, close and video events pass to the game only for
     * it.
     */
    protected AdPlatformAdapter shown;
    /**
     * A step that did not answer within its rotation time is given up and the next one is tried.
     */
    private final Runnable rotaTimeout = () -> next("rota timeout");
    /**
     * Bidders silent after BID_TIMEOUT_MS count as answered with whatever price they hold, so
     * decide is not held up.
     */
    private final Runnable bidTimeout = () -> {
        answered.addAll(bidders);
        decide();
    };

    /**
     * Builds nothing yet: stale starts true, so the adapters are created on the first load.
     */
    protected SlotController(AdzConfig adzConfig, Context ctx, AdCallback callback) {
        this.adzConfig = adzConfig;
        this.ctx = ctx;
        this.callback = callback;
    }

    /** The adapter that serves the platform (id reduced below 10000) in this slot type, or null. */
    protected abstract AdPlatformAdapter create(int platId, PlatConfig plat);

    /** Shows the ready ad. */
    protected void showAd(AdPlatformAdapter adapter) {
        // Default show; the banner slot replaces it and the interstitial slot adds a step before
        // it.
        adapter.startShowAd();
    }

    /**
     * C2S for the two client-bid ids, S2S for the Vungle server id, and WTF for every other id.
     */
    static AdsBidType bidType(int platId) {
        if (platId == MaxInterstitialAdapter.ADPLAT_C2S_ID || platId == MaxC2SInterstitialAdapter.ADPLAT_C2S_ID) {
            return AdsBidType.C2S;
        }
        return platId == VungleS2SVideoAdapter.ADPLAT_S2S_ID ? AdsBidType.S2S : AdsBidType.WTF;
    }

    /**
     * Drops the old adapters, then makes one adapter per configured platform and bidder; platforms
     * with no adapter in this slot type are skipped.
     */
    private void build() {
        finishAdapters();
        stale = false;
        // With no config both lists stay empty, so load reports "no platform configured".
        if (adzConfig == null) {
            return;
        }
        List<PlatConfig> plats = new ArrayList<>();
        if (adzConfig.adPlatDistribConfigs != null) {
            // Copies: the MAX adapters rewrite their config's platform and unit ids when a mediated network fills.
            Gson gson = new Gson();
            for (PlatConfig plat : adzConfig.adPlatDistribConfigs) {
                plats.add(gson.fromJson(gson.toJson(plat), PlatConfig.class));
            }
        }
        if (adzConfig.bidPlatVirIds != null) {
            // Each bidder becomes a bare PlatConfig with only its id and ad ids; priority, price
            // and rotation timeout stay 0.
            for (BidPlatConfig bid : adzConfig.bidPlatVirIds) {
                PlatConfig plat = new PlatConfig();
                plat.platId = bid.platformId;
                plat.adIdVals = bid.adIdVals;
                plats.add(plat);
            }
        }
        for (PlatConfig plat : plats) {
            // Ids above 10000 lose their last two digits: 24201 becomes 242, while 242 itself
            // stays as it is.
            int platId = plat.platId > 10000 ? plat.platId / 100 : plat.platId;
            AdPlatformAdapter adapter = create(platId, plat);
            if (adapter == null) {
                LogUtil.d(TAG, "no adapter for platform " + plat.platId);
                continue;
            }
            // The bid type is set first; isBidding then puts the adapter in bidders or in the
            // waterfall.
            adapter.setBiddingType(bidType(platId));
            (adapter.isBidding() ? bidders : waterfall).add(adapter);
        }
        // Ascending, so the lowest getAdPriorityPercent is tried first; List.sort is stable, so
        // ties keep their config order.
        waterfall.sort(Comparator.comparingDouble(AdPlatformAdapter::getAdPriorityPercent));
    }

    /**
     * Cancels both timeouts, ends every adapter and resets the load state; shown is not cleared,
     * and filled is reset by the next load.
     */
    private void finishAdapters() {
        handler.removeCallbacks(rotaTimeout);
        handler.removeCallbacks(bidTimeout);
        for (AdPlatformAdapter adapter : all()) {
            adapter.stopLoad();
            adapter.finish();
        }
        waterfall.clear();
        bidders.clear();
        loading = false;
        current = null;
        winner = null;
        ready = null;
    }

    /**
     * A new list, waterfall first and then bidders, so loops over it don't touch the slot's own
     * lists.
     */
    private List<AdPlatformAdapter> all() {
        List<AdPlatformAdapter> all = new ArrayList<>(waterfall);
        all.addAll(bidders);
        return all;
    }

    /**
     * Returns at once while a load runs or an ad waits; otherwise it rebuilds if needed, asks the
     * server bidders, arms the bid timeout and walks the waterfall from index 0.
     */
    public void load() {
        if (loading || ready != null) {
            return;
        }
        // A request timeout finishes its adapter (requestTimeOut), so the next load builds new ones.
        if (stale || all().stream().anyMatch(adapter -> adapter.isTimeOut)) {
            build();
        }
        // The failure goes to the callback while loading stays false, so a later load can try
        // again.
        if (waterfall.isEmpty() && bidders.isEmpty()) {
            callback.onReceiveAdFailed("no platform configured");
            return;
        }
        loading = true;
        answered.clear();
        filled = null;
        winner = null;
        // -1 so that next's pre-increment starts at waterfall index 0.
        step = -1;
        List<BidRequest> requests = new ArrayList<>();
        List<AdPlatformAdapter> serverBidders = new ArrayList<>();
        // Only S2S requests go to the server; other bidders count as answered only through
        // onBidPrice or the bid timeout.
        for (AdPlatformAdapter bidder : bidders) {
            BidRequest request = bidder.handleBidder();
            if (bidder.getBiddingType() == AdsBidType.S2S) {
                // An S2S bidder with no request has nothing to wait for, so it counts as answered
                // at once.
                if (request == null) {
                    answered.add(bidder);
                } else {
                    requests.add(request);
                    serverBidders.add(bidder);
                }
            }
        }
        if (!requests.isEmpty()) {
            askBidServer(requests, serverBidders);
        }
        // Armed even with no bidders; decide removes it once it goes through.
        handler.postDelayed(bidTimeout, BID_TIMEOUT_MS);
        next(null);
    }

    /**
     * Starts the next waterfall adapter, or hands over to decide once the walk is over: filled,
     * run out, or load ended.
     */
    private void next(String lastError) {
        handler.removeCallbacks(rotaTimeout);
        if (lastError != null) {
            LogUtil.d(TAG, adzConfig.adzCode + " waterfall step " + step + ": " + lastError);
        }
        // Cleared first, so that decide's current check blocks only while a step is outstanding.
        current = null;
        // Thanks to short-circuiting, step does not advance once filled is set; e.g. with 3
        // adapters and none filled, step goes 0, 1, 2, then 3 ends the walk.
        if (!loading || filled != null || ++step >= waterfall.size()) {
            decide();
            return;
        }
        AdPlatformAdapter adapter = waterfall.get(step);
        current = adapter;
        // The rotation timeout is used as milliseconds; 0 or less falls back to 10000 ms.
        int rota = adapter.getRotaTimeOut();
        handler.postDelayed(rotaTimeout, rota > 0 ? rota : DEFAULT_ROTA_MS);
        // A banner adapter that could not start its request says so at once.
        if (!adapter.handle(adzConfig.adzType) && adapter instanceof AbstractBidAdapter && current == adapter) {
            // If the adapter already reported failure from inside handle, next has run and current
            // changed, so the current check keeps one step from being skipped.
            next("not started");
        }
    }

    /** Once the waterfall and every bidder have answered: the best price wins. */
    private void decide() {
        // Returns while no load runs, a winner is loading, a step is outstanding, the waterfall is
        // neither filled nor run out, or a bidder is silent; so callers may call it early.
        if (!loading || winner != null || current != null || (filled == null && step < waterfall.size())
                || !answered.containsAll(bidders)) {
            return;
        }
        handler.removeCallbacks(bidTimeout);
        AdPlatformAdapter best = filled;
        // A bidder must beat the fill strictly: with a fill at 1.2 and bids of 1.2 and 0.8, the
        // fill wins.
        double bestPrice = filled == null ? 0 : filled.getAdPrice();
        for (AdPlatformAdapter bidder : bidders) {
            if (bidder.getAdPrice() > bestPrice) {
                best = bidder;
                bestPrice = bidder.getAdPrice();
            }
        }
        // When a bidder beat the fill, the fill is the first runner-up.
        AdPlatformAdapter second = filled == best ? null : filled;
        for (AdPlatformAdapter bidder : bidders) {
            // Bidders with no positive price are neither told they lost nor counted as runner-up.
            if (bidder != best && bidder.getAdPrice() > 0) {
                bidder.receiveBidResult(false, bestPrice, "lose", new HashMap<>());
                // A bidder replaces the runner-up only with a strictly higher price.
                if (second == null || bidder.getAdPrice() > second.getAdPrice()) {
                    second = bidder;
                }
            }
        }
        if (best != null) {
            // The runner-up goes with the winner's show report.
            best.setLosePrice(second == null ? 0 : second.getAdPrice());
            best.setLosePlat(second == null ? -1 : second.getAdPlatId());
        }
        // No fill and no priced bidder ends the load with "no fill".
        if (best == null) {
            loading = false;
            callback.onReceiveAdFailed("no fill");
        } else if (best == filled) {
            // The fill already holds its ad, so it is ready at once.
            setReady(best);
        } else {
            // A winning bidder must still load; onReceiveAdSuccess or onReceiveAdFailed then ends
            // the load through winner.
            best.receiveBidResult(true, bestPrice, "win", new HashMap<>());
            winner = best;
            best.handle(adzConfig.adzType);
        }
    }

    /**
     * Ends the load and keeps the ad for show; the game is told before the subclass hook runs.
     */
    private void setReady(AdPlatformAdapter adapter) {
        loading = false;
        winner = null;
        ready = adapter;
        LogUtil.d(TAG, adzConfig.adzCode + " ready: " + adapter.getClass().getSimpleName() + " price " + adapter.getAdPrice());
        callback.onReceiveAdSuccess();
        onReady();
    }

    /**
     * Hook for subclasses; it runs after the game was told the ad loaded.
     */
    protected void onReady() {
    }

    public boolean isLoaded() {
        return ready != null;
    }

    /**
     * Without a ready ad it only logs; otherwise the ad moves to shown, and clearing ready lets a
     * new load start while it shows.
     */
    public void show() {
        if (ready == null) {
            LogUtil.d(TAG, adzConfig == null ? "no config" : adzConfig.adzCode + " nothing to show");
            return;
        }
        shown = ready;
        ready = null;
        showAd(shown);
    }

    /** The config changed: the next load uses it. */
    public void reSetConfig(AdzConfig adzConfig) {
        // Adapters in use keep the old config until a load rebuilds them; an ad already ready
        // stays ready.
        this.adzConfig = adzConfig;
        stale = true;
    }

    /** Drops what is loading or loaded and loads again with the latest config. */
    public void restart() {
        // finishAdapters clears ready and loading, so this load does not return early.
        finishAdapters();
        stale = true;
        load();
    }

    /** Ends the slot's adapters. */
    public void close() {
        // Drops the running load and any ready ad; the next load builds new adapters.
        finishAdapters();
        stale = true;
    }

    /**
     * Lifecycle calls go to every adapter that is built.
     */
    public void pause() {
        for (AdPlatformAdapter adapter : all()) {
            adapter.onPause();
        }
    }

    public void resume() {
        for (AdPlatformAdapter adapter : all()) {
            adapter.onResume();
        }
    }

    /**
     * False when nothing was shown or the shown ad did not take the back press.
     */
    public boolean onBackPressed() {
        return shown != null && shown.onBackPressed();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (AdPlatformAdapter adapter : all()) {
            adapter.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** A game-side action on this slot (e.g. the reward button asked, clicked, or came back). */
    protected void reportGameAction(String action) {
        // The game parameters are copied into a new map before the action and slot keys go in, so
        // GameParamManager's map is not changed.
        HashMap<String, Object> params = new HashMap<>(GameParamManager.getInstance().getGameParam());
        params.put("action", action);
        // Without a config the slot ids are sent as empty strings.
        params.put("adzId", adzConfig == null ? "" : adzConfig.adzId);
        params.put("adzCode", adzConfig == null ? "" : adzConfig.adzCode);
        GameParamManager.getInstance().reportEventSeverRealTime(params);
    }

    /**
     * Sends all S2S requests as one JSON array on a pool thread, then on the handler pairs the
     * answers with the bidders by position: answer i goes to bidder i.
     */
    private void askBidServer(final List<BidRequest> requests, final List<AdPlatformAdapter> serverBidders) {
        final String url = NetConfig.getInstance().getUrl("bid");
        ThreadPool.runOnThreadPool(() -> {
            BidResult[] results = null;
            // With no bid URL nothing is sent, and every server bidder counts as answered.
            if (!TextUtils.isEmpty(url)) {
                try {
                    Gson gson = new Gson();
                    results = gson.fromJson(UrlSender.request(url + BID_PATH, gson.toJson(requests), BID_TIMEOUT_MS), BidResult[].class);
                } catch (Exception e) {
                    LogUtil.d(TAG, "bid server: " + e);
                }
            }
            final BidResult[] answer = results;
            handler.post(() -> {
                for (int i = 0; i < serverBidders.size(); i++) {
                    AdPlatformAdapter bidder = serverBidders.get(i);
                    // A missing, short or null answer, or a bidder dropped by a rebuild, counts as
                    // answered; e.g. 3 requests and 2 results leave the third answered with no
                    // price.
                    if (answer != null && i < answer.length && answer[i] != null && bidders.contains(bidder)) {
                        bidder.onBidResult(answer[i]);
                    } else {
                        answered.add(bidder);
                    }
                }
                // decide itself checks whether everything has answered.
                decide();
            });
        });
    }

    /**
     * Only the current step or the winning bidder counts; successes from steps already given up
     * are ignored.
     */
    @Override
    public void onReceiveAdSuccess(AdPlatformAdapter adapter) {
        if (adapter == current) {
            handler.removeCallbacks(rotaTimeout);
            // Recorded before next, so the walk stops and goes to decide.
            filled = adapter;
            next(null);
        } else if (adapter == winner) {
            setReady(adapter);
        }
    }

    /**
     * A winner that fails falls back to the waterfall fill if there is one; otherwise the load
     * ends with the winner's message.
     */
    @Override
    public void onReceiveAdFailed(AdPlatformAdapter adapter, String msg) {
        if (adapter == current) {
            next(msg);
        } else if (adapter == winner) {
            winner = null;
            if (filled != null) {
                setReady(filled);
            } else {
                loading = false;
                callback.onReceiveAdFailed(msg);
            }
        }
    }

    @Override
    public void onBidPrice(AdPlatformAdapter adapter) {
        // answered.add returns false on a repeat, so a bidder's second price report does not run
        // decide again.
        if (loading && bidders.contains(adapter) && answered.add(adapter)) {
            decide();
        }
    }

    @Override
    public void onShowAd(AdPlatformAdapter adapter) {
        // Events from any adapter other than the shown one are dropped.
        if (adapter == shown) {
            callback.onShowAd();
        }
    }

    @Override
    public void onClickAd(AdPlatformAdapter adapter) {
        if (adapter == shown) {
            callback.onClickAd();
        }
    }

    @Override
    public void onCloseAd(AdPlatformAdapter adapter) {
        // shown is cleared first; afterClose then lets subclasses load the next ad.
        if (adapter == shown) {
            shown = null;
            callback.onCloseAd();
            afterClose();
        }
    }

    /** After the shown ad closed. */
    protected void afterClose() {
    }

    @Override
    public void onVideoStarted(AdPlatformAdapter adapter) {
        // Video events reach the game only when its callback is a VideoCallback.
        if (adapter == shown && callback instanceof VideoCallback) {
            ((VideoCallback) callback).onVideoStarted();
        }
    }

    @Override
    public void onVideoCompleted(AdPlatformAdapter adapter) {
        if (adapter == shown && callback instanceof VideoCallback) {
            ((VideoCallback) callback).onVideoCompleted();
        }
    }

    @Override
    public void onVideoRewarded(AdPlatformAdapter adapter, String reward) {
        if (adapter == shown && callback instanceof VideoCallback) {
            ((VideoCallback) callback).onVideoRewarded(reward);
        }
    }
}
