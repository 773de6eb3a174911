/*
 * Keeps one Volley request queue for the application context and creates it on first use; asking
 * with a different application context replaces the holder and stops the old queue.
 */
package com.android.volley;

import android.content.Context;

import com.android.volley.toolbox.Volley;

/**
 * The app's one Volley queue, made on first use from the application context.
 */
public class VolleySingleton {
    private static VolleySingleton instance;
    private final Context appContext;
    private RequestQueue queue;

    private VolleySingleton(Context appContext) {
        this.appContext = appContext;
    }

    public static synchronized VolleySingleton getInstance(Context context) {
        Context app = context.getApplicationContext();
        // Contexts are compared by identity, so only a different application object causes a
        // replacement.
        if (instance == null || instance.appContext != app) {
            if (instance != null && instance.queue != null) {
                instance.queue.stop();
            }
            instance = new VolleySingleton(app);
        }
        return instance;
    }

    public synchronized RequestQueue getRequestQueue() {
        if (queue == null) {
            // Both methods are synchronized, so concurrent first calls still create just one
            // queue.
            queue = Volley.newRequestQueue(appContext);
        }
        return queue;
    }
}
