// Stand-in for the AppsFlyer SDK (not served on Maven Central), written from this project's calls.
// It keeps what it is given and sends nothing anywhere. Start fails without a dev key, waits for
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
    public AFLogger.LogLevel logLevel;
    public boolean debugLog;
    public String hostPrefix;
    public String host;
    public boolean collectImei = true;
    public boolean collectAndroidId = true;
    public boolean collectOaid;
    public String imeiData;
    public String androidIdData;
    public boolean tcfDataCollection;
    public AppsFlyerConsent consent;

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

    public void setLogLevel(AFLogger.LogLevel level) {
        logLevel = level;
    }

    public void setDebugLog(boolean debug) {
        debugLog = debug;
    }

    public void setHost(String prefix, String host) {
        this.hostPrefix = prefix;
        this.host = host;
    }

    public void setCollectIMEI(boolean collect) {
        collectImei = collect;
    }

    public void setCollectAndroidID(boolean collect) {
        collectAndroidId = collect;
    }

    public void setImeiData(String imei) {
        imeiData = imei;
    }

    public void setAndroidIdData(String androidId) {
        androidIdData = androidId;
    }

    public void setCollectOaid(boolean collect) {
        collectOaid = collect;
    }

    public void enableTCFDataCollection(boolean enable) {
        tcfDataCollection = enable;
    }

    public void setConsentData(AppsFlyerConsent consent) {
        this.consent = consent;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("appsflyer_standin", Context.MODE_PRIVATE);
    }
}
