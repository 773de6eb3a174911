package com.jh.controllers;

import android.content.Context;
import android.view.ViewGroup;

import AdConfigs.AdzConfig;
import AdControllers.InterstitialAdController;
import AdCoreCallbacks.SplashCallback;

/**
 * A splash slot (the cold one on the welcome page, the hot one on return to the foreground): a
 * full-screen ad in its own screen over the container's page, which it leaves as it is. A show
 * before anything was loaded loads and shows at once (cold splash); after a load it shows only a
 * ready ad. A closed hot splash loads the next; remove ends the slot.
 */
public class SplashController extends InterstitialAdController {
    private boolean loadAsked;
    private boolean showOnLoad;
    private boolean removed;

    public SplashController(ViewGroup container, AdzConfig adzConfig, Context context, SplashCallback callback) {
        super(adzConfig, context, callback);
    }

    @Override
    public void load() {
        loadAsked = true;
        super.load();
    }

    @Override
    public void show() {
        // Once a load was asked, show goes to the base class; with no ready ad and nothing shown,
        // the callback hears a failure, so the welcome page is not left waiting.
        if (isLoaded() || loadAsked) {
            super.show();
            if (!isLoaded() && shown == null) {
                callback.onReceiveAdFailed("splash not ready");
            }
            return;
        }
        // Nothing is loaded or asked for yet, so the request is remembered and onReady shows the
        // ad once the load completes.
        showOnLoad = true;
        load();
    }

    @Override
    protected void onReady() {
        if (showOnLoad) {
            // Cleared before showing, so a later onReady cannot show again.
            showOnLoad = false;
            show();
        }
    }

    @Override
    protected void afterClose() {
        // A removed slot loads nothing more after its last close.
        if (!removed) {
            load();
        }
    }

    public void remove() {
        // Set before close, so a following afterClose skips the reload.
        removed = true;
        close();
    }
}
