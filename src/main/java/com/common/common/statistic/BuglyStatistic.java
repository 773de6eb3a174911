/*
 * Fans crash-reporting calls out to every BuglyProvider registered with the ServiceLocator. Each
 * method fetches the list on every call and does nothing when it is null or empty. With no
 * provider registered, initialization, extras and reports are therefore no-ops, and hasException
 * returns false.
 */
package com.common.common.statistic;

import android.content.Context;

import com.common.route.statistic.bugly.BuglyProvider;
import services.ServiceLocator;

import java.util.List;

public class BuglyStatistic {

    public static void initBugly(Context context) {
        List<BuglyProvider> providers = ServiceLocator.getInstance().getServices(BuglyProvider.class);
        if(providers != null && !providers.isEmpty()){
            for (BuglyProvider provider :
                    providers) {
                provider.initBugly(context);
            }
        }
    }

    /**
     * Returns true as soon as any provider reports an exception; the loop stops at the first true,
     * so later providers are not asked.
     */
    public static boolean hasException(){
        List<BuglyProvider> providers = ServiceLocator.getInstance().getServices(BuglyProvider.class);
        if(providers != null && !providers.isEmpty()){
            for (BuglyProvider provider :
                    providers) {
                if(provider.isHappenException()){
                    return true;
                }
            }
        }
        return false;
    }

    public static void setExtras(String key, String value){
        List<BuglyProvider> providers = ServiceLocator.getInstance().getServices(BuglyProvider.class);
        if(providers != null && !providers.isEmpty()){
            for (BuglyProvider provider :
                    providers) {
                // Every provider receives the same key/value pair, so with two providers
                // registered the extra is set in both.
                provider.setExceptionExtrasFromGameStatic(key,value);
            }
        }
    }

    public static void reportCaught(Throwable throwable){
        List<BuglyProvider> providers = ServiceLocator.getInstance().getServices(BuglyProvider.class);
        if(providers != null && !providers.isEmpty()){
            for (BuglyProvider provider :
                    providers) {
                provider.postCatchedException(throwable);
            }
        }
    }

    public static void reportException(int category, String name, String message, String stack, boolean quit){
        List<BuglyProvider> providers = ServiceLocator.getInstance().getServices(BuglyProvider.class);
        if(providers != null && !providers.isEmpty()){
            for (BuglyProvider provider :
                    providers) {
                // All five arguments go unchanged to every provider in list order; this method
                // itself does not act on quit.
                provider.reportException(category,name,message,stack,quit);
            }
        }
    }
}
