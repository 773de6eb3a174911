/*
 * Times the splash screen by posting a tick from a java.util.Timer to a main-looper Handler every
 * 200 ms. Each tick adds 200 ms to realCostTime, but only while the activity is running. Once
 * showMinTime is reached, ticks may finish the task, and reaching showMaxTime reports -1 to the
 * view and ends it. notifyTaskFinish2 is one-shot: it picks onSuccess or onFail from the view's
 * ready state and cancels the timers. Expected order: setView, setCompleteInterface,
 * startCountDown, then pauseTimer/resumeTimer from the activity lifecycle and finally release.
 */
package com.common.common.act;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import androidx.annotation.NonNull;

import com.common.common.UserApp;
import com.common.common.interior.R;
import com.common.common.statistic.ReportHelper;
import com.common.route.WelcomeActRoute;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

public class WelcomeActHelper {

    protected WelcomeActView view;

    /**
     * Defaults: no minimum display time and an 8-second maximum, which notifySplashAdSuccess may
     * raise.
     */
    protected long showMinTime = 0L;
    protected long showMaxTime = 8000L;

    /**
     * Margin added on top of the ad load time when the maximum is extended.
     */
    private long extraTime = 2000L;
    private TimerTask timerTask; //定时器
    /**
     * Created eagerly; cancelTimers sets it to null and startTimer makes a new one, since a
     * cancelled Timer cannot be scheduled again.
     */
    private Timer timer = new Timer();
    /**
     * Sum of ticks counted while activityRunning was true, so paused time is not counted.
     */
    protected long realCostTime;//广告开始获取请求到现在已经消耗的时间

    /**
     * 定时器间隔（毫秒）
     */
    private static final long PERIOD_GAP = 200;

    protected boolean timerStarted; //定时器是否启动了
    protected boolean splashFinished = false;
    protected boolean launched = false;
    protected boolean activityRunning = true;
    protected boolean arriveShowMinTime; //是否到达最小展示时间

    protected WelcomeActRoute.WelcomeActCompleteInterface completeCallback;

    /**
     * Bound to the main looper, so tick handling and view calls run on the UI thread even though
     * the Timer thread sends the messages.
     */
    protected Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what){
                case 0:
                    // Ticks that arrive after release has cleared the view are dropped here.
                    if(view == null){
                        UserApp.LogD(TAG, "handle timer period message \uff0cbut iWelcomeView is null ");
                        return;
                    }
                    onTimerTick();
                    break;
                // Message 1 goes to the onSplashReady hook, which is empty in this class.
                case 1:
                    onSplashReady();
                    break;
            }
        }
    };


    protected void onSplashReady(){

    }

    private void cancelTimers(){
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        // Also clears tick messages that were already queued before the timer was cancelled, so no
        // tick runs after finishing.
        uiHandler.removeCallbacksAndMessages(null);
        UserApp.LogD(TAG, "\u9500\u6bc1\u5b9a\u65f6\u5668");
    }

    protected static final String TAG = "COM-WelcomeActHelper";

    public WelcomeActHelper(){
    }

    /**
     * 将启动图缓存到应用私有目录，assets中没有时用应用图标代替
     */
    protected void cacheSplashImage() {
        // Requires setView to have been called.
        Context context = view.getContext();
        try {
            File splashFile = new File(context.getFilesDir(), SPLASH_FILENAME);
            // The copy is skipped when this is not the first start of this version and the file
            // already exists.
            if (!UserApp.isFirstStartVer(context) && splashFile.exists()) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            is = context.getAssets().open(SPLASH_FILENAME);
            fos = context.openFileOutput(SPLASH_FILENAME, Context.MODE_PRIVATE);
            int len = 0;
            byte[] buffer = new byte[1024];
            while ((len = is.read(buffer)) > 0) {
                fos.write(buffer, 0, len);
            }
        } catch (Exception er) {
            // If the asset cannot be read, the partial output is closed and the app icon is
            // written as a PNG in its place.
            try {
                if(fos != null) fos.close();

                Resources res = context.getResources();
                Bitmap bitmap = decodeSplashBitmap(res, R.drawable.app_icon);

                // MODE_PRIVATE truncates the file, so any partial asset bytes are overwritten; a
                // null bitmap throws here and is caught below.
                fos = context.openFileOutput(SPLASH_FILENAME, Context.MODE_PRIVATE);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
            } catch (Exception e){
                e.printStackTrace();
            }
        } finally {
            // fos refers to the fallback stream if one was opened; the first stream was already
            // closed above.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static final String SPLASH_FILENAME = "app_show.png";

    private Bitmap decodeSplashBitmap(Resources res, int resId) throws IOException {
        TypedValue value = new TypedValue();
        // Opening the raw resource fills value.density with the density of the resource variant
        // that was picked.
        res.openRawResource(resId, value).close();

        BitmapFactory.Options opts = new BitmapFactory.Options();
        // 设置成此值，就会自动去掌握 240 的图片。
        opts.inTargetDensity = DisplayMetrics.DENSITY_HIGH;
        Bitmap splash = BitmapFactory.decodeResource(res, resId, opts);
        if (splash == null) {
            opts.inTargetDensity = value.density;
            splash = BitmapFactory.decodeResource(res, resId, opts);
        }
        return splash;
    }

    public void setView(WelcomeActView iWelcomeView) {
        this.view = iWelcomeView;
    }

    protected void checkTaskTimeout(){
        UserApp.LogD(TAG, "checkTaskTimeout ");
        // Runs on every active tick; the result -1 goes to the view before the finish attempt.
        if (realCostTime >= showMaxTime) {
            view.onResult(-1);
            notifyTaskFinish2();
        }
    }

    public void resumeTimer(){
        UserApp.LogD(TAG, "\u542f\u52a8\u8ba1\u65f6\u5668");
        activityRunning = true;
    }

    /**
     * 通知启动任务结束，回调结果并销毁定时器
     */
    public void notifyTaskFinish2() {
        UserApp.LogD(TAG, "notifyTaskFinish() -arriveShowMinTime:"
                + arriveShowMinTime + ",isSplashTaskFinish:" + splashFinished + ",mActivityRunning:" + activityRunning);
        // All three guards must pass: activity running, not already finished and minimum time
        // reached; otherwise the call does nothing and a later tick or resume may retry.
        if (!activityRunning) {
            return;
        }
        if (splashFinished) {
            return;
        }
        if (!arriveShowMinTime) {
            return;
        }
        splashFinished = true;

        if (this.completeCallback != null) {
            // Ready state 1 counts as success; any other value calls onFail.
            if(view.getReadyState() == 1) {
                completeCallback.onSuccess();
            }else{
                completeCallback.onFail();
            }
            // Cleared so the callback fires at most once and release does not report it again.
            completeCallback = null;
            ReportHelper.onWelcomeFinish();
        }

        cancelTimers();
    }

    /**
     * 释放定时器和view
     */
    public void release() {
        // A release is reported only while the task is unfinished and a callback is still pending.
        if(!splashFinished && completeCallback != null){
            ReportHelper.onWelcomeRelease(this, view.getReadyState());
        }
        cancelTimers();
        // A later tick then takes the null check in the handler.
        view = null;
    }

    public void pauseTimer(){
        UserApp.LogD(TAG, "\u6682\u505c\u8ba1\u65f6\u5668");
        // The Timer keeps firing; ticks just stop adding time until resumeTimer.
        activityRunning = false;
    }

    /**
     * 设置欢迎页逻辑接口
     *
     */
    public void setCompleteInterface(
            WelcomeActRoute.WelcomeActCompleteInterface callback){
        this.completeCallback = callback;
    }

    public void notifySplashAdSuccess(long adCostTime){
        // The maximum only grows, e.g. realCostTime 1000 + adCostTime 6000 + 2000 = 9000 > 8000
        // sets it to 9000, while 5000 in total would leave 8000.
        if ((realCostTime + adCostTime + extraTime) > showMaxTime) {
            showMaxTime = realCostTime + adCostTime + extraTime;
        }
        UserApp.LogD(TAG, "notifySplashAdSuccess showMaxTime:" + showMaxTime);
    }

    public void startCountDown() {
        UserApp.LogD(TAG, "startCountDown \u8c03\u7528mActivityRunning: " + activityRunning);
        startTimer();
    }

    protected void startTimer() {
        // Each task only sends message 0 and leaves the work to the UI thread.
        timerTask = new TimerTask() {
            @Override
            public void run() {
                uiHandler.sendEmptyMessage(0);
            }
        };
        if (timer == null) {
            timer = new Timer();
        }
        // First tick after 200 ms, then every 200 ms.
        timer.schedule(timerTask, PERIOD_GAP, PERIOD_GAP);
        timerStarted = true;
    }

    /**
     * 200ms一次
     */
    protected void onTimerTick() {
        UserApp.LogD(TAG, "\u5b9a\u65f6\u5668\u6253\u5370 realCostTime\uff1a" + realCostTime + ",mActivityRunning: " + activityRunning+
                ",showMaxTime: " + showMaxTime + ",showMinTime: " + showMinTime + ",readyState: " + view.getReadyState());
        if(activityRunning) {
            // With the defaults, the first active tick (200) reaches showMinTime 0, and the
            // timeout comes after 40 active ticks (8000 ms).
            realCostTime += PERIOD_GAP;
            if (realCostTime >= showMinTime) {
                arriveShowMinTime = true;
            }
            checkTaskTimeout();
        }
    }
}
