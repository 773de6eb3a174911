/*
 * The launcher activity that drives the welcome helper. onCreate starts the countdown, and whether
 * the welcome succeeds or fails, it opens MainAct and finishes. On onReadyToShow, the page shows
 * the app icon and runs the privacy confirm page on non-overseas builds, then the GDPR launcher
 * flow, then the cold splash ad. readyState, which getReadyState reports, becomes 1 once the
 * splash closes or fails. consentPending keeps the welcome timer paused while consent pages are
 * up.
 */
package com.example.game;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.activity.GuardedFinishActivity;
import app.gdpr.GdprHelper;
import app.gdpr.PrivacyHelper;

import com.common.common.act.WelcomeActHelperInChina;
import com.common.common.act.WelcomeActView;
import com.common.common.interior.R;
import com.common.common.utils.LogUtil;
import com.common.common.utils.OverseasUtil;
import com.common.route.WelcomeActRoute;
import com.common.route.privacy.NewGDPRDelegate;

import AdConfigManager.ChildConfigManager;
import AdConfigs.AdzConfig;
import AdConstants.AdTypes;
import AdCoreCallbacks.SplashCallback;
import ads.manager.AdsManagerAdv;

/**
 * The app's start page: runs the welcome, then hands over to the main activity.
 */
public class StartAct extends GuardedFinishActivity implements WelcomeActView {
    private static final String TAG = "COM-StartAct";

    private final WelcomeActHelperInChina welcome = new WelcomeActHelperInChina();
    /**
     * Starts at 0 and becomes 1 when the splash is over; splashOver sets it at most once.
     */
    private int readyState = 0;
    /**
     * True from onReadyToShow until the GDPR delegate completes; while it is true, onResume2
     * leaves the timer paused.
     */
    private boolean consentPending;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        welcome.setView(this);
        welcome.setCompleteInterface(new WelcomeActRoute.WelcomeActCompleteInterface() {
            @Override
            public void onSuccess() {
                enterMain();
            }

            @Override
            public void onFail() {
                // Failure also enters the main page, so both outcomes leave the start page the
                // same way.
                enterMain();
            }
        });
        welcome.startCountDown();
    }

    @Override
    protected void onResume2() {
        super.onResume2();
        AdsManagerAdv.getInstance().StarActResume();
        // Resuming here while a consent page is open would let the welcome countdown run
        // underneath it.
        if (!consentPending) {
            welcome.resumeTimer();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        AdsManagerAdv.getInstance().StarActPause();
        welcome.pauseTimer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        welcome.release();
    }

    private void enterMain() {
        getAct().startActivity(new Intent(getAct(), MainAct.class));
        finishAct();
    }

    @Override
    public int getReadyState() {
        return readyState;
    }

    @Override
    public Context getContext() {
        return getAct();
    }

    @Override
    public void onResult(int resultState) {
        LogUtil.d(TAG, "welcome result " + resultState);
    }

    /**
     * Shows the splash image and asks for the privacy agreement (a domestic build) and the GDPR
     * consent; the page is ready once the consent flow completes. While their pages show, the
     * welcome's time stands still.
     */
    @Override
    public void onReadyToShow() {
        ImageView splash = new ImageView(getAct());
        splash.setImageResource(R.drawable.app_icon);
        getAct().setContentView(splash);
        consentPending = true;
        if (OverseasUtil.isOverseas()) {
            askConsent();
        } else {
            PrivacyHelper.enterConfirmPage(getAct(), (code, msg) -> {
                LogUtil.d(TAG, "privacy " + code + " " + msg);
                askConsent();
            });
        }
        // The flag was set before either flow started; if consent completed synchronously, it is
        // already false and the pause is skipped.
        if (consentPending) {
            welcome.pauseTimer();
        }
    }

    private void askConsent() {
        GdprHelper.showGdprInLauncher(getAct(), new NewGDPRDelegate() {
            @Override
            public void onComplete(int scene, int result, String msg) {
                LogUtil.d(TAG, "consent " + scene + "/" + result + " " + msg);
                consentPending = false;
                // resumedOnce comes from the base class; if the page has not been resumed yet,
                // onResume2 restarts the timer later, because consentPending is now false.
                if (resumedOnce) {
                    welcome.resumeTimer();
                }
                // The splash ad is requested only after consent completes.
                showSplashAd();
            }
        });
    }

    /**
     * The cold splash ad over the splash image; the welcome gives it room once it loaded, and the
     * page is ready once it is over (closed, or none to show).
     */
    private void showSplashAd() {
        FrameLayout container = new FrameLayout(getAct());
        getAct().addContentView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The load time is measured from here for the welcome helper; for example, an ad received
        // 800 ms later reports 800.
        final long start = System.currentTimeMillis();
        SplashCallback callback = new SplashCallback() {
            public void onReceiveAdSuccess() {
                welcome.notifySplashAdSuccess(System.currentTimeMillis() - start);
            }

            public void onReceiveAdFailed(String error) {
                LogUtil.d(TAG, "splash failed: " + error);
                splashOver();
            }

            public void onShowAd() {
            }

            public void onClickAd() {
            }

            public void onCloseAd() {
                splashOver();
            }
        };
        AdzConfig config = ChildConfigManager.getInstance().getSplashConfig(AdTypes.ADS_TYPE_SPLASH, 0);
        if (config == null) {
            // A missing cold splash slot is handled like a load failure, so splashOver still marks
            // the page ready.
            callback.onReceiveAdFailed("no splash slot");
            return;
        }
        AdsManagerAdv.getInstance().initSplash(container, config, getAct(), callback);
        AdsManagerAdv.getInstance().showSplash();
    }

    private void splashOver() {
        AdsManagerAdv.getInstance().removeSplash(getAct());
        // Both failure and close reach this method; the check lets notifyTaskFinish2 run only
        // once, and not at all while the activity is finishing.
        if (readyState != 1 && !getAct().isFinishing()) {
            readyState = 1;
            welcome.notifyTaskFinish2();
        }
    }
}
