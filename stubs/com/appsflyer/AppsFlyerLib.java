// Stand-in for the AppsFlyer SDK (not served on Maven Central), written from this project's calls.
// It sends nothing anywhere. Start fails without a dev key, waits for
// a customer id when asked to, and on the first start of an install reports organic attribution
// (no attribution source exists offline). Logged events are kept in order. Callbacks arrive on
// the main thread, as the SDK's do.
package com.appsflyer;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.appsflyer.attribution.AppsFlyerRequestListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AppsFlyerLib {
    private static final AppsFlyerLib instance = new AppsFlyerLib();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Map<String, Object>> events = new ArrayList<>();
    private String devKey;
    private AppsFlyerConversionListener conversionListener;
    private boolean waitForCustomerId;
    private String customerUserId;
    private Runnable heldStart;

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        this.devKey = devKey;
        this.conversionListener = listener;
        return this;
    }

    public void start(Context context, String devKey, AppsFlyerRequestListener listener) {
        String key = devKey != null ? devKey : this.devKey;
        if (key == null || key.isEmpty()) {
            main.post(() -> listener.onError(41, "No dev key"));
            return;
        }
        Context app = context.getApplicationContext();
        Runnable begin = () -> {
            SharedPreferences prefs = prefs(app);
            boolean first = !prefs.getBoolean("launched", false);
            prefs.edit().putBoolean("launched", true).apply();
            main.post(() -> {
                listener.onSuccess();
                // Conversion data comes only on an install's first launch here; the SDK delivers
                // it on every launch, with is_first_launch false after the first.
                if (first && conversionListener != null) {
                    Map<String, Object> data = new HashMap<>();
                    data.put("af_status", "Organic");
                    data.put("is_first_launch", true);
                    conversionListener.onConversionDataSuccess(data);
                }
            });
        };
        if (waitForCustomerId && customerUserId == null) {
            heldStart = begin;
        } else {
            begin.run();
        }
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues, AppsFlyerRequestListener listener) {
        Map<String, Object> event = new HashMap<>();
        event.put("name", eventName);
        event.put("values", eventValues);
        synchronized (events) {
            events.add(event);
        }
        if (listener != null) {
            main.post(listener::onSuccess);
        }
    }

    /**
     * The events logged so far, each as {name, values}.
     */
    public List<Map<String, Object>> getLoggedEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    /**
     * The install's id, made once and kept.
     */
    public String getAppsFlyerUID(Context context) {
        SharedPreferences prefs = prefs(context.getApplicationContext());
        String uid = prefs.getString("uid", null);
        if (uid == null) {
            uid = System.currentTimeMillis() + "-" + Math.abs(UUID.randomUUID().getMostSignificantBits());
            prefs.edit().putString("uid", uid).apply();
        }
        return uid;
    }

    public String getCustomerUserId() {
        return customerUserId;
    }

    public void setCustomerUserId(String id) {
        customerUserId = id;
    }

    public void waitForCustomerUserId(boolean wait) {
        waitForCustomerId = wait;
    }

    public void setCustomerIdAndLogSession(String id, Context context) {
        customerUserId = id;
        Runnable held = heldStart;
        heldStart = null;
        if (held != null) {
            held.run();
        }
    }

    // The SDK's logging, server, collection and consent settings: nothing is sent, so nothing uses them.
    public void setLogLevel(AFLogger.LogLevel level) {
    }

    public void setDebugLog(boolean debug) {
    }

    public void setHost(String prefix, String host) {
    }

    public void setCollectIMEI(boolean collect) {
    }

    public void setCollectAndroidID(boolean collect) {
    }

    public void setImeiData(String imei) {
    }

    public void setAndroidIdData(String androidId) {
    }

    public void setCollectOaid(boolean collect) {
    }

    public void enableTCFDataCollection(boolean enable) {
    }

    public void setConsentData(AppsFlyerConsent consent) {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("appsflyer_standin", Context.MODE_PRIVATE);
    }
}
