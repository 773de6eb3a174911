/*
 * Variant that shows the view and caches the splash image once, when counting starts or at the
 * first resume after the timer is running.
 */
package com.common.common.act;

import com.common.common.UserApp;

public class WelcomeActHelperInChina extends WelcomeActHelper {

    public WelcomeActHelperInChina() {
        UserApp.LogD(TAG, "WelcomeActHelperInChinaV2 Create ");
    }

    /**
     * 恢复
     */
    @Override
    public void resumeTimer() {
        super.resumeTimer();
        // The launched flag keeps the show and cache steps to once; ready state 1 then tries to
        // finish.
        if(!launched && timerStarted){
            launched = true;
            view.onReadyToShow();
            cacheSplashImage();
        }
        if(view.getReadyState() == 1){
            notifyTaskFinish2();
        }
    }

    /**
     * 开始倒计时
     */
    @Override
    public void startCountDown() {
        super.startCountDown();
        arriveShowMinTime = true;
        if (activityRunning) {
            launched = true;
            view.onReadyToShow();
            cacheSplashImage();
        }
    }

}
