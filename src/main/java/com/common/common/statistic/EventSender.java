/*
 * All state is static and shared: the queue, guarded by the class lock while events are added or
 * cut off, and a single worker thread that runs every flush, so two posts never overlap. sendEvent
 * builds and queues an event. Both the worker's fixed-delay task and a size check after each
 * queued event call flush, which takes batches from the head of the queue and drops each one only
 * after a successful post. Before init the preference values are absent, and the readers below
 * fall back to defaults.
 */
package com.common.common.statistic;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.common.common.ConfigHelper;
import com.common.common.UserAppHelper;
import com.common.common.net.NetConfig;
import com.common.common.utils.AppAttribution;
import com.common.common.utils.ChannelHelper;
import com.common.common.utils.DeviceInfo;
import com.common.common.utils.LogUtil;
import com.common.common.utils.NamedThreadFactory;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import prefs.EnableFlagPref;
import prefs.FirebaseTokenPref;
import prefs.FlushBulkSizePref;
import prefs.FlushIntervalPref;
import prefs.InstallReferrerPref;
import prefs.SuperPropertiesPref;

/**
 * The new-event sender: keeps the events and posts them as JSON in batches of at most the bulk
 * size to NetConfig's "newevent" URL + /event/v1/report, every flush interval and as soon as a
 * batch is full. A batch stays until the server answers 200. Events carry the super properties;
 * the batch carries the install referrer and the message token. The settings live in the
 * "event_sender" preferences; their defaults are the local settings eventFlushInterval (ms) and
 * eventFlushBulkSize. With the enable flag off, events are dropped.
 */
public class EventSender {
    private static final String TAG = "COM-EventSender";
    static final String PATH = "/event/v1/report";
    /**
     * Oldest event first; events stay here across repeated init calls, since init replaces only
     * the worker.
     */
    private static final List<JSONObject> queue = new ArrayList<>();
    private static ScheduledExecutorService worker;
    private static EnableFlagPref enableFlag;
    private static FlushBulkSizePref bulkSize;
    private static SuperPropertiesPref superProperties;
    private static InstallReferrerPref installReferrer;
    private static FirebaseTokenPref messageToken;

    /**
     * Events sent before init wait in the queue.
     */
    public static synchronized void init(Application app) {
        if (worker != null) {
            // Stops the previous worker, so its fixed-delay flush is not scheduled again.
            worker.shutdownNow();
        }
        worker = Executors.newSingleThreadScheduledExecutor(new NamedThreadFactory("EventSender"));
        // The file is opened on the worker; init gets a Future back and returns without waiting
        // for it.
        Future<SharedPreferences> prefs = worker.submit(() -> app.getSharedPreferences("event_sender", Context.MODE_PRIVATE));
        enableFlag = new EnableFlagPref(prefs);
        bulkSize = new FlushBulkSizePref(prefs, ConfigHelper.getInt("eventFlushBulkSize", 20));
        superProperties = new SuperPropertiesPref(prefs);
        installReferrer = new InstallReferrerPref(prefs);
        messageToken = new FirebaseTokenPref(prefs);
        FlushIntervalPref interval = new FlushIntervalPref(prefs, ConfigHelper.getInt("eventFlushInterval", 15000));
        // A local copy, so the task schedules on this worker even if a later init has replaced the
        // field.
        ScheduledExecutorService w = worker;
        w.execute(() -> {
            // Read on the worker. With the default of 15000 ms, the first flush runs 15 s after
            // init, and each later one runs 15 s after the previous run ends, however long its
            // posts took.
            long ms = interval.get();
            w.scheduleWithFixedDelay(EventSender::flush, ms, ms, TimeUnit.MILLISECONDS);
        });
    }

    public static void sendEvent(String eventId, String json) {
        try {
            JSONObject event = new JSONObject();
            event.put("event", eventId);
            event.put("time", System.currentTimeMillis());
            // The event's own keys win: with super properties {lvl:3, abt:a} and json {lvl:5}, the
            // properties become {lvl:5, abt:a}.
            JSONObject props = new JSONObject(json);
            JSONObject supers = superProperties();
            for (Iterator<String> keys = supers.keys(); keys.hasNext(); ) {
                String key = keys.next();
                if (!props.has(key)) {
                    props.put(key, supers.get(key));
                }
            }
            event.put("properties", props);
            ScheduledExecutorService w;
            synchronized (EventSender.class) {
                queue.add(event);
                w = worker;
            }
            // Before init there is no worker, so the event just waits in the queue for the first
            // flush.
            if (w != null) {
                w.execute(() -> {
                    // Runs on the worker, after any flush already in progress; with a bulk size of
                    // 20, the twentieth queued event starts a flush at once.
                    if (queue.size() >= bulkSize.get()) {
                        flush();
                    }
                });
            }
        } catch (Exception e) {
            // Unparsable json or any other failure drops this one event only.
            LogUtil.log(TAG, "event not kept: " + e);
        }
    }

    static synchronized InstallReferrerPref installReferrer() {
        return installReferrer;
    }

    /**
     * Sets a property every later event carries.
     */
    static synchronized void setSuperProperty(String key, String value) {
        try {
            JSONObject props = superProperties.get();
            props.put(key, value);
            superProperties.set(props);
        } catch (Exception e) {
            LogUtil.log(TAG, "super property not kept: " + e);
        }
    }

    /**
     * Sends batch after batch until the queue is empty or a post fails. Example: with 45 events
     * queued and a bulk size of 20, it posts 20, then 20, then 5; if the second post fails, 25
     * events stay for the next run.
     */
    private static void flush() {
        while (true) {
            List<JSONObject> batch;
            synchronized (EventSender.class) {
                if (!enableFlag.get()) {
                    // With sending switched off, the queue is emptied, so the batch below is empty
                    // and the loop ends.
                    queue.clear();
                }
                // Copied under the lock, so the post works on a fixed list while other threads
                // keep appending.
                batch = new ArrayList<>(queue.subList(0, Math.min(queue.size(), bulkSize.get())));
            }
            if (batch.isEmpty() || !post(batch)) {
                return;
            }
            synchronized (EventSender.class) {
                // Removes the posted events; those queued during the post sit behind them and
                // stay.
                queue.removeAll(batch);
            }
        }
    }

    private static boolean post(List<JSONObject> batch) {
        try {
            JSONArray events = new JSONArray();
            for (JSONObject event : batch) {
                events.put(event);
            }
            JSONObject body = new JSONObject();
            body.put("appId", AppAttribution.getInstance().getAppId());
            body.put("pkg", UserAppHelper.curApp().getPackageName());
            body.put("chnl", ChannelHelper.getInstance().getChannel());
            body.put("deviceId", DeviceInfo.getDeviceId(false));
            body.put("referrer", installReferrer.get());
            body.put("token", messageToken.get());
            body.put("events", events);
            // An empty or bad base URL throws here, and like any failure below, that keeps the
            // batch.
            HttpURLConnection conn = (HttpURLConnection) new URL(NetConfig.getInstance().getUrl("newevent") + PATH).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            int code = conn.getResponseCode();
            conn.disconnect();
            LogUtil.log(TAG, "sent " + batch.size() + " events: " + code);
            // Only 200 counts; any other code, other 2xx codes included, leaves the batch queued
            // for a retry.
            return code == 200;
        } catch (Exception e) {
            LogUtil.log(TAG, "send failed, kept: " + e);
            return false;
        }
    }

    /**
     * The properties every event carries; none before init.
     */
    static synchronized JSONObject superProperties() {
        return superProperties == null ? new JSONObject() : superProperties.get();
    }

    /**
     * Whether events are sent (the enable flag); yes before init.
     */
    static synchronized boolean enabled() {
        return enableFlag == null || enableFlag.get();
    }
}
