/*
 * Routes an activity's lifecycle and input callbacks to one of two page objects that the app
 * supplies as StartAct and GameAct classes in its own package. attach builds a fresh hub for the
 * activity and loads both pages by reflection, making the start page current. Each forwarding
 * method then hands the event, with a callback that performs the activity's default handling, to
 * the current page's matching register or dispatch method. onCreate also brackets the start page's
 * creation with calls on the game page. A host and a weakly held host view are stored for other
 * code to read back.
 */
package com.common.common.act.v2;

import lifecycle.ActivityHook;
import lifecycle.Callback;
import lifecycle.ContextHost;
import lifecycle.FinishCallbacks;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.annotation.NonNull;

import app.activity.BaseActivity;
import app.activity.GuardedFinishActivity;
import app.activity.StateCallbackActivity;

import com.common.common.UserAppHelper;

import java.lang.ref.WeakReference;

public class AgentHub {

    /**
     * Shared hub: attach replaces it on every call, while getInstance only creates an empty one
     * when none exists yet.
     */
    private static AgentHub instance;

    /**
     * Receives every forwarded event; only loadPages sets it, so attach or loadPages must run
     * before any forwarding method.
     */
    private BaseActivity currentPage;

    private StateCallbackActivity gamePage;

    private GuardedFinishActivity startPage;
    private Bundle savedState;
    private Activity activity;

    /**
     * Held weakly so the hub does not keep the view alive; getHostView gives null if it was never
     * set or has been collected.
     */
    private WeakReference<FinishCallbacks> hostViewRef;
    private ContextHost host;
    /**
     * Set true by loadPages and cleared again whenever a host or host view that is itself a
     * Context is stored.
     */
    private boolean agentDriven = false;

    private AgentHub() {
    }
    /**
     * Runs from the activity's onCreate and discards the previous hub, so pages, host and host
     * view set earlier are not carried over to the new activity.
     */
    static void attach(Activity activity){
        instance = new AgentHub();
        instance.activity = activity;
        instance.loadPages();
    }

    /**
     * If attach has not run, this creates a hub with no activity and no pages, so currentPage
     * stays null.
     */
    public static AgentHub getInstance(){
        if (instance == null){
            instance = new AgentHub();
        }
        return instance;
    }



    public void setHost(ContextHost host){
        if (host instanceof Context){
            agentDriven = false;
        }
        this.host = host;
    }

    public void setHostView(FinishCallbacks host){
        if (host instanceof Context){
            agentDriven = false;
        }
        this.hostViewRef = new WeakReference<>(host);
    }

    public ContextHost getHost(){
        return host;
    }
    public FinishCallbacks getHostView(){
        if (hostViewRef == null) return null;
        return hostViewRef.get();
    }

    /**
     * Instantiates the app's StartAct and GameAct page templates by reflection
     * and makes the start page the one that receives the lifecycle calls.
     */
    public void loadPages(){
        agentDriven = true;
        // Page classes are found under the app's package name, e.g. package com.example.game gives
        // com.example.game.StartAct and com.example.game.GameAct.
        String pkName = UserAppHelper.curApp().getPackageName();
        BaseActivity startAct = instantiate(pkName + ".StartAct");
        BaseActivity gameAct = instantiate(pkName + ".GameAct");
        // These casts need StartAct to extend GuardedFinishActivity and GameAct to extend
        // StateCallbackActivity; a class that instantiate could not build arrives as null and is
        // reported by the check below.
        startPage = (GuardedFinishActivity) (startAct);
        gamePage = (StateCallbackActivity) (gameAct);
        if (startPage == null || gamePage==null)
            throw new RuntimeException("Act 页面模板加载异常，请联系平台开发");

        // Both pages get a hook that overrides nothing, so only the hook's own defaults apply.
        startPage.setActivityHook(new ActivityHook() {
        });
        gamePage.setActivityHook(new ActivityHook() {
        });
        // The start page is always current right after loading.
        currentPage = startAct;
        gamePage.onLowMemory();
    }

    public boolean isAgentDriven(){
        return  agentDriven;
    }

    /**
     * Needs a public no-argument constructor; a missing class, an inaccessible or abstract class,
     * or one that is not a BaseActivity has its stack trace printed and yields null instead of
     * throwing.
     */
    BaseActivity instantiate(String name){
        try {
            Class cls =  Class.forName(name);
            return (BaseActivity) cls.newInstance();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Whether and when the callback's default handling runs is decided by the current page's
     * register method, not by the hub.
     */
    public void onConfigurationChanged(@NonNull Configuration newConfig, Callback<Object> cb) {
        currentPage.registerConfigChanged(newConfig, cb);
    }

    public void onRestoreInstanceState(Bundle savedInstanceState, Callback<Object> cb) {
        currentPage.registerAppRestore(savedInstanceState, cb);
    }

    /**
     * The page's answer is returned unchanged as the activity's handled flag.
     */
    public boolean onGenericMotionEvent(MotionEvent ev, Callback<Boolean> cb) {
        return currentPage.dispatchGenericMotionEvent(ev, cb);
    }

    public void onSaveInstanceState(Bundle outState, Callback<Object> cb) {
        // Only the callback reaches the page; the outState bundle is written solely by the
        // callback's own super call.
        currentPage.registerSave(cb);
    }

    public void onNewIntent(Intent intent, Callback<Object> cb) {
        currentPage.registerNewIntent(intent, cb);
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults, Callback<Object> cb) {
        currentPage.registerPermission(requestCode, permissions, grantResults, cb);
    }

    public void onStop(Callback<Object> cb) {
        currentPage.registerStop(cb);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data, Callback<Object> cb) {
        currentPage.registerActivityResult(requestCode, resultCode, data, cb);
    }

    public void onRestart(Callback<Object> cb) {
        currentPage.registerRestart(cb);
    }

    public boolean onTouchEvent(MotionEvent even, Callback<Boolean> cb) {
        return currentPage.dispatchTouchEvent(even, cb);
    }

    public void onLowMemory(Callback<Object> cb) {
        // BaseActivity has no low-memory handler: the hub runs the framework's own call.
        cb.invoke();
    }

    public void onDestroy(Callback<Object> cb) {
        currentPage.registerDestroy(cb);
    }

    public BaseActivity getCurrentPage(){
        return currentPage;
    }

    public Activity getActivity(){
        return activity;
    }

    public boolean onKeyUp(int keyCode, KeyEvent event, Callback<Boolean> cb) {
        return currentPage.dispatchKeyUp(keyCode, event, cb);
    }

    public void onStart(Callback<Object> cb) {
        currentPage.registerStart(cb);
    }

    public void onBackPressed(Callback<Object> cb) {
        // BaseActivity has no back handler: the hub runs the framework's own call.
        cb.invoke();
    }

    public void onCreate(Bundle savedInstanceState, Callback<Object> cb) {
        savedState = savedInstanceState;
        // While the start page is active, the game page is prepared around its creation.
        if (gamePage != null && getCurrentPage() == startPage){
            gamePage.onRestoreInstanceState(savedInstanceState);
        }
        // The create callback passes through the start page between the two game-page calls, so
        // the game page gets the same bundle before and after; on a first launch that bundle is
        // null and is passed on as is.
        currentPage.registerCreate(savedInstanceState, cb);

        if (gamePage != null && getCurrentPage() == startPage) {
            gamePage.onStartPageCreated(savedInstanceState);
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event, Callback<Boolean> cb) {
        return currentPage.dispatchKeyDown(keyCode, event, cb);
    }

    public void onResume(Callback<Object> cb) {
        currentPage.registerResume(cb);
    }

    public void onTrimMemory(int level, Callback<Object> cb) {
        // The trim level travels as a plain int through the page's generic int-callback
        // registration.
        currentPage.registerIntCallback(level, cb);
    }

    public boolean dispatchTouchEvent(MotionEvent ev, Callback<Boolean> cb) {
        // Same route as onTouchEvent: both end in the current page's dispatchTouchEvent.
        return currentPage.dispatchTouchEvent(ev, cb);
    }

    public void onPause(Callback<Object> cb) {
        currentPage.registerPause(cb);
    }
}
