/*
 * Forwards attribution and analytics events to whichever AppsFlyerProvider the ServiceLocator
 * returns, guarded by a process-wide initialized flag. init must run first: it asks the provider
 * to start its SDK and then sets the flag. Every reporting method checks that flag and, when it is
 * false, logs and drops the event. Each call looks the provider up afresh and silently does
 * nothing when none is registered, so events are lost rather than failing. Methods that need a
 * Context but are not given one use UserAppHelper.curApp().
 */
package com.common.common.statistic;

import android.app.Application;
import android.content.Context;

import com.common.common.UserAppHelper;
import com.common.common.utils.LogUtil;
import com.common.route.statistic.af.AppsFlyerProvider;
import services.ServiceLocator;

import java.util.Map;

public class AppsFlyerStatistic {
    /**
     * Static and shared by all callers; init sets it and nothing resets it, so events sent before
     * init are dropped, not queued.
     */
    private static boolean initialized = false;

    private static boolean isInitialized() {
        return initialized;
    }
    
    public static void init(Application context, boolean delay) {
        log("initSDK");
        AppsFlyerProvider appsFlyerProvider = ServiceLocator.getInstance().getService(AppsFlyerProvider.class);
        if(appsFlyerProvider != null){
            appsFlyerProvider.initSDK(context, delay);
        }
        // The flag is set even when no provider was found, so later calls pass the guard and then
        // stop at the null check instead.
        initialized = true;
    }

    //在线时长
    public static void onOnLineTime(Long liveTims,int DTIME){
        if(!isInitialized()){
            log("Appsflyer 未初始化，不入库事件");
            return;
        }
        log("获取在线时长 liveTims:"+liveTims+" DTIME:"+DTIME);
        AppsFlyerProvider appsFlyerProvider = ServiceLocator.getInstance().getService(AppsFlyerProvider.class);
        if(appsFlyerProvider != null){
            appsFlyerProvider.onEventOnLineTime(liveTims,DTIME);
        }
    }

    /**
     * @param amount 订单金额
     * @param contentType 商品名
     * @param contentId 商品id
     * @param currerncy 货币单位
     */
    public static void onRevenue(Float amount, String contentType, String contentId, String currerncy){
        if(!isInitialized()){
            log("Appsflyer 未初始化，不入库事件");
            return;
        }
        log("上报订单信息 amount:"+amount+" contentType:"+contentType+" contentId:"+contentId+" currency:"+currerncy);
        // The revenue call needs a Context, which is taken from the current application rather
        // than from the caller.
        Application context = UserAppHelper.curApp();
        AppsFlyerProvider appsFlyerProvider = ServiceLocator.getInstance().getService(AppsFlyerProvider.class);
        if(appsFlyerProvider != null){
            appsFlyerProvider.onEventRevenue(context,amount,contentType,contentId,currerncy);
        }
    }

    /**
     * 广告点击次数埋点
     * @param context 上下文
     * @param eventName 事件名
     * @param pLevel 广告位标识
     */
    public static void onAdClick(Context context, String eventName, int pLevel){
        if(!isInitialized()){
            log("Appsflyer 未初始化，不入库事件");
            return;
        }
        log("上报广告点击次数事件集 eventName:"+eventName+" pLevel:"+pLevel);
        // Goes through onEvent, which checks the flag again and resolves the provider; for
        // eventName "ad_click" and pLevel 2 the event sent is "ad_click_2".
        onEvent(eventName + "_" + pLevel);
    }


    //留存
    public static void onNextDayStart(Context context){
        if(!isInitialized()){
            log("Appsflyer 未初始化，不入库事件");
            return;
        }
        log("上报留存");
        AppsFlyerProvider appsFlyerProvider = ServiceLocator.getInstance().getService(AppsFlyerProvider.class);
        if(appsFlyerProvider != null){
            appsFlyerProvider.onEventNextDayStart(context);
        }
    }
    //事件
    public static void onEvent(String eventName){
        if(!isInitialized()){
            log("Appsflyer 未初始化，不入库事件");
            return;
        }
        log("onEvent事件统计:"+eventName);
        Application context = UserAppHelper.curApp();
        AppsFlyerProvider appsFlyerProvider = ServiceLocator.getInstance().getService(AppsFlyerProvider.class);
        if(appsFlyerProvider != null){
            appsFlyerProvider.onEvent(context,eventName);
        }
    }

    /**
     * All messages share one log tag, so events dropped before init can be found alongside the
     * ones that were sent.
     */
    protected static void log(String msg){
        LogUtil.log("COM-AppsFlyerProvider", msg);
    }

    public static void onEventWithMap(String eventName, Map<String, Object> eventValues){
        if(!isInitialized()){
            log("Appsflyer 未初始化，不入库事件");
            return;
        }
        // The map goes to the provider as given; its toString is used only for this log line.
        log("onEvent事件统计:"+eventName + " map:"+eventValues.toString());
        Application context = UserAppHelper.curApp();
        AppsFlyerProvider appsFlyerProvider = ServiceLocator.getInstance().getService(AppsFlyerProvider.class);
        if(appsFlyerProvider != null){
            appsFlyerProvider.onEvent(context,eventName,eventValues);
        }
    }

    public static void onOnLineTimeLevel(int level){
        if(!isInitialized()){
            log("Appsflyer 未初始化，不入库事件");
            return;
        }

        log("上报在线时长等级 level:" + level);
        AppsFlyerProvider appsFlyerProvider = ServiceLocator.getInstance().getService(AppsFlyerProvider.class);
        if(appsFlyerProvider != null){
            appsFlyerProvider.onEventOnLineTimeNum(level);
        }
    }

    /**
     * Unlike the other methods, this one logs nothing on success and only notifies the provider;
     * it is still ignored before init.
     */
    public static void manualStartLogSession(){
        if(!isInitialized()){
            log("Appsflyer 未初始化，manualStartLogSession事件不通知");
            return;
        }
        AppsFlyerProvider appsFlyerProvider = ServiceLocator.getInstance().getService(AppsFlyerProvider.class);
        if(appsFlyerProvider != null){
            appsFlyerProvider.manualStartLogSession();
        }
    }
}
