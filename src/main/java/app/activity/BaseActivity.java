/*
 * Turns lifecycle and input events of a host activity into calls on caller-supplied callbacks,
 * with shared app-state and helper bookkeeping around some of them. It is not an Activity itself:
 * getAct fetches the current activity from AgentHub, and the helpers and finishing act on that
 * one. For create, save, app restore, resume, pause and permission results, the handler also
 * drives UserAppHelper, BaseActivityHelper or PermissionRequestDispatcher in a fixed order around
 * the callback. Input handlers hand back whatever their callback returns.
 */
package app.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.annotation.NonNull;

import com.common.common.BaseActivityHelper;
import com.common.common.UserAppHelper;
import com.common.common.act.v2.AgentHub;
import com.common.common.permission.PermissionRequestDispatcher;

// Each register* method stores its callback and then runs the matching event handler, which invokes it.
public abstract class BaseActivity {
    /**
     * Created fresh by initHelper at the end of onCreate; null before that.
     */
    protected BaseActivityHelper activityHelper = null;
    /**
     * Set to true by the first onResume2 and not reset in this class, so it tells whether a resume
     * has happened.
     */
    protected boolean resumedOnce = false;
    private lifecycle.Callback<Object> resumeCallback;
    private lifecycle.Callback<Object> pauseCallback;
    private lifecycle.Callback<Object> stopCallback;
    private lifecycle.Callback<Object> destroyCallback;
    private lifecycle.Callback<Object> restartCallback;
    private lifecycle.Callback<Object> startCallback;
    private lifecycle.Callback<Object> createCallback;
    private lifecycle.Callback<Object> activityResultCallback;
    private lifecycle.Callback<Object> saveCallback;
    private lifecycle.Callback<Object> userLeaveCallback;
    private lifecycle.Callback<Object> newIntentCallback;
    private lifecycle.Callback<Object> restoreCallback;
    private lifecycle.Callback<Object> appRestoreCallback;
    private lifecycle.Callback<Object> permissionCallback;
    private lifecycle.Callback<Object> configCallback;
    private lifecycle.Callback<Object> intCallback;

    private lifecycle.Callback<Boolean> keyDownCallback;
    private lifecycle.Callback<Boolean> keyUpCallback;
    private lifecycle.Callback<Boolean> touchCallback;
    private lifecycle.Callback<Boolean> genericMotionCallback;
    private lifecycle.Callback<Boolean> trackballCallback;

    private lifecycle.ActivityHook activityHook;


    /**
     * Looked up on every call, so it reflects whichever activity AgentHub currently holds rather
     * than one captured earlier.
     */
    public Activity getAct() {
        return AgentHub.getInstance().getActivity();
    }

    public void onCreate(Bundle savedInstanceState) {
        // A non-null bundle means the activity is being recreated, so app info is restored before
        // the create callback runs.
        if (savedInstanceState != null) {
            UserAppHelper.getInstance().restoreAppInfo();
        }
        // Each handler calls its stored callback without a null check, so it must only run after
        // its callback field is set; calling it directly first throws NullPointerException.
        createCallback.invoke();
        onCreateComplete();
    }

    public void onPostCreate() {

    }

    /**
     * onPostCreate runs before initHelper, so an override of onPostCreate cannot rely on
     * activityHelper yet.
     */
    protected void onCreateComplete() {
        onPostCreate();
        initHelper();
    }

    protected void onNewIntent(Intent intent) {
        newIntentCallback.invoke();
    }

    protected void onSave() {
        // The order is the reverse of onAppRestore: saving happens before the callback, while
        // restoring happens after it.
        UserAppHelper.getInstance().saveAppInfo();
        saveCallback.invoke();
    }

    protected void onAppRestore(Bundle bundle) {
        appRestoreCallback.invoke();
        UserAppHelper.getInstance().restoreAppInfo();
    }

    protected void onRestore(Bundle bundle) {
        restoreCallback.invoke();
    }

    protected void onResume2() {
        this.resumeCallback.invoke();
        UserAppHelper.getInstance().onResume(getAct());
        BaseActivityHelper.onResume(getAct());
        // The flag is set only after the callback and both helpers have run, so during the first
        // resume they all still see it as false.
        if (!resumedOnce) {
            markResumedOnce();
        }
    }

    public void onStart() {
        startCallback.invoke();
    }

    public void onRestart() {
        restartCallback.invoke();
    }

    public void onStop() {
        stopCallback.invoke();
    }

    protected void onPause() {
        // The pause callback runs before BaseActivityHelper is told, the same order as in
        // onResume2.
        this.pauseCallback.invoke();
        BaseActivityHelper.onPause(getAct());
    }

    protected void onDestroy() {
        destroyCallback.invoke();
    }

    /**
     * The request and result codes and the intent are not passed on; the callback only learns that
     * a result arrived.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        activityResultCallback.invoke();
    }

    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        configCallback.invoke();
    }

    /**
     * The int argument is dropped; only the callback is run.
     */
    public void onIntEvent(int t) {
        intCallback.invoke();
    }

    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // The callback runs first; the request code and arrays go only to
        // PermissionRequestDispatcher, not to the callback.
        permissionCallback.invoke();
        PermissionRequestDispatcher.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    protected void onUserLeaveHint() {
        userLeaveCallback.invoke();
    }

    /**
     * Each call builds a new helper and replaces the previous one.
     */
    public void initHelper() {
        this.activityHelper = new BaseActivityHelper();
        this.activityHelper.init(getAct());
    }

    public void registerCreate(Bundle savedInstanceState, lifecycle.Callback<Object> callback) {
        createCallback = callback;
        onCreate(savedInstanceState);
    }

    public void registerNewIntent(Intent intent, lifecycle.Callback<Object> callback) {
        newIntentCallback = callback;
        onNewIntent(intent);
    }

    public void registerSave(lifecycle.Callback<Object> callback) {
        saveCallback = callback;
        onSave();
    }

    public void registerDestroy(lifecycle.Callback<Object> callback) {
        destroyCallback = callback;
        onDestroy();
    }

    public void registerAppRestore(Bundle savedInstanceState, lifecycle.Callback<Object> callback) {
        appRestoreCallback = callback;
        onAppRestore(savedInstanceState);
    }

    public void registerRestore(Bundle savedInstanceState, lifecycle.Callback<Object> callback) {
        restoreCallback = callback;
        onRestore(savedInstanceState);
    }

    public void registerResume(lifecycle.Callback<Object> callback) {
        resumeCallback = callback;
        onResume2();
    }

    public void registerStart(lifecycle.Callback<Object> callback) {
        startCallback = callback;
        onStart();
    }

    public void registerRestart(lifecycle.Callback<Object> callback) {
        restartCallback = callback;
        onRestart();
    }

    public void registerStop(lifecycle.Callback<Object> callback) {
        stopCallback = callback;
        onStop();
    }

    public void registerPause(lifecycle.Callback<Object> callback) {
        pauseCallback = callback;
        onPause();
    }

    /**
     * Routes through finishActivity so that a subclass override of it, such as a guard, also
     * applies here.
     */
    public void finishAct() {
        finishActivity();
    }

    public void finishActivity() {
        getAct().finish();
    }

    public void registerActivityResult(int requestCode, int resultCode, Intent data, lifecycle.Callback<Object> callback) {
        activityResultCallback = callback;
        onActivityResult(requestCode, resultCode, data);
    }

    public void registerConfigChanged(@NonNull Configuration newConfig, lifecycle.Callback<Object> callback) {
        configCallback = callback;
        onConfigurationChanged(newConfig);
    }

    public void setActivityHook(lifecycle.ActivityHook activityHook) {
        this.activityHook = activityHook;
    }

    public void registerIntCallback(int t, lifecycle.Callback<Object> callback) {
        intCallback = callback;
        onIntEvent(t);
    }

    public void registerPermission(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults, lifecycle.Callback<Object> callback) {
        permissionCallback = callback;
        onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void registerUserLeave(lifecycle.Callback<Object> callback) {
        userLeaveCallback = callback;
        onUserLeaveHint();
    }

    /**
     * Stores the callback and returns its result; keyCode and event are not passed to it.
     */
    public boolean dispatchKeyDown(int keyCode, KeyEvent event, lifecycle.Callback<Boolean> callback) {
        keyDownCallback = callback;
        return onKeyDown(keyCode, event);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return keyDownCallback.invoke();
    }

    public boolean dispatchKeyUp(int keyCode, KeyEvent event, lifecycle.Callback<Boolean> callback) {
        keyUpCallback = callback;
        return onKeyUp(keyCode, event);
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return keyUpCallback.invoke();
    }

    public boolean dispatchTouchEvent(MotionEvent event, lifecycle.Callback<Boolean> callback) {
        touchCallback = callback;
        return onTouchEvent(event);
    }

    public boolean onTouchEvent(MotionEvent event) {
        return touchCallback.invoke();
    }

    public boolean dispatchGenericMotionEvent(MotionEvent event, lifecycle.Callback<Boolean> callback) {
        genericMotionCallback = callback;
        return onGenericMotionEvent(event);

    }

    public boolean onGenericMotionEvent(MotionEvent event) {
        return genericMotionCallback.invoke();
    }

    public boolean dispatchTrackballEvent(MotionEvent event, lifecycle.Callback<Boolean> callback) {
        trackballCallback = callback;
        return onTrackballEvent(event);
    }

    public boolean onTrackballEvent(MotionEvent event) {
        return trackballCallback.invoke();
    }

    /**
     * Public, so code outside the resume path can also set the flag.
     */
    public void markResumedOnce() {
        resumedOnce = true;
    }
}
