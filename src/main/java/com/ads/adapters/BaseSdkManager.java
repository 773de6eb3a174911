package com.ads.adapters;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * One ad SDK's start: started once; every listener that asks while it starts is told the result
 * once, and one that asks after a success is told at once. After a failure the next ask starts it
 * again.
 */
public abstract class BaseSdkManager {
    private final List<InitListener> waiting = new ArrayList<>();
    private boolean starting;
    /**
     * volatile because isInit and the check after the lock read it without holding the lock.
     */
    private volatile boolean init;

    public interface InitListener {
        void onInitSucceed(Object val);

        void onInitFail(Object val);
    }

    public boolean isInit() {
        return init;
    }

    /**
     * @param listener may be null
     */
    public void initSDK(Context context, String appId, InitListener listener) {
        synchronized (this) {
            // Once the SDK is started, listeners are not queued; they are told at once below.
            if (!init) {
                if (listener != null) {
                    waiting.add(listener);
                }
                // A start is already under way, so this listener waits for its result.
                if (starting) {
                    return;
                }
                starting = true;
            }
        }
        // With init false, only the caller that set starting gets here, and it then starts the
        // SDK.
        if (init) {
            if (listener != null) {
                listener.onInitSucceed(null);
            }
            return;
        }
        startInit(context, appId);
    }

    /** Starts the SDK; it ends by calling onInitResult. */
    protected abstract void startInit(Context context, String appId);

    protected void onInitResult(boolean succeed, Object val) {
        List<InitListener> listeners;
        synchronized (this) {
            // A failure clears both init and starting, so the next initSDK starts the SDK again.
            init = succeed;
            starting = false;
            // Listeners are called outside the lock and from a copy, so one that calls initSDK
            // does not change the list being walked.
            listeners = new ArrayList<>(waiting);
            waiting.clear();
        }
        for (InitListener listener : listeners) {
            if (succeed) {
                listener.onInitSucceed(val);
            } else {
                listener.onInitFail(val);
            }
        }
    }
}
