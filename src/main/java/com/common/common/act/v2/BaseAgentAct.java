/*
 * Activity base class that sends each overridden lifecycle and input callback through the shared
 * AgentHub rather than handling it directly. Every override wraps its own super call in a Callback
 * and passes it, with the event's arguments, to the hub method of the same name, so the stock
 * Activity behaviour runs only when the hub or its current page invokes that callback. onCreate
 * attaches the hub before anything else, since that call builds the pages. getResources separately
 * pins the font scale to 1.
 */
package com.common.common.act.v2;

import lifecycle.Callback;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

public class BaseAgentAct extends Activity {
    public static final int DEFAULT_VALUE = 0;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The page's dispatchTouchEvent decides the returned flag; invoking the callback yields
        // the stock dispatch result.
        return AgentHub.getInstance().dispatchTouchEvent(ev, new Callback<Boolean>() {
            @Override
            public Boolean call() {
                return BaseAgentAct.super.dispatchTouchEvent(ev);
            }
        });
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = res.getConfiguration();
        DisplayMetrics metrics = res.getDisplayMetrics();
        // With a system scale of 1.3 and density 3.0, scaledDensity is reset from 3.9 to 3.0, and
        // the font scale converter sp sizes use on Android 14+ is rebuilt for the scale of 1.
        // Resources come from a new configuration context only when the scale is not already 1.
        if (config.fontScale != 1.0f) {
            config.fontScale = 1.0f;
            // Resources returned come from a context built with the altered configuration, and
            // updateConfiguration also writes the scale of 1 into the base Resources, keeping the
            // current display metrics.
            res = createConfigurationContext(config).getResources();
            super.getResources().updateConfiguration(config, metrics);
        }
        return res;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // The callback replays the same request code, result code and data, so a page that invokes
        // it gets the stock result delivery.
        AgentHub.getInstance().onActivityResult(requestCode, resultCode, data, new Callback<Object>() {
            @Override
            public Object call() {
                BaseAgentAct.super.onActivityResult(requestCode, resultCode, data);
                return null;
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The hub invokes this callback straight away with no page involved, so back presses keep
        // the stock behaviour.
        AgentHub.getInstance().onBackPressed(new Callback<Object>() {
            @Override
            public Object call() {
                BaseAgentAct.super.onBackPressed();
                return null;
            }
        });
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // The new configuration and the stock handling both go to the current page's
        // registerConfigChanged.
        AgentHub.getInstance().onConfigurationChanged(newConfig, new Callback<Object>() {
            @Override
            public Object call() {
                BaseAgentAct.super.onConfigurationChanged(newConfig);
                return null;
            }
        });
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // attach must precede the hub's onCreate because it creates the hub and pages every later
        // call uses; it runs again on each onCreate, e.g. when the activity is recreated.
        AgentHub.attach(this);
        // Activity.onCreate runs only inside this callback, so the start page controls when it
        // happens.
        AgentHub.getInstance().onCreate(savedInstanceState, new Callback<Object>() {
            @Override
            public Object call() {
                BaseAgentAct.super.onCreate(savedInstanceState);
                return null;
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The page decides whether stock onDestroy runs; the hub and its pages stay in place until
        // the next attach.
        AgentHub.getInstance().onDestroy(new Callback<Object>() {
            @Override
            public Object call() {
                BaseAgentAct.super.onDestroy();
                return null;
            }
        });
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent ev) {
        // Generic motion events take the same route as touch events, ending in the page's dispatch
        // method.
        return AgentHub.getInstance().onGenericMotionEvent(ev, new Callback<Boolean>() {
            @Override
            public Boolean call() {
                return BaseAgentAct.super.onGenericMotionEvent(ev);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code and event reach the page unchanged, and its dispatchKeyDown result becomes the
        // handled flag.
        return AgentHub.getInstance().onKeyDown(keyCode, event, new Callback<Boolean>() {
            @Override
            public Boolean call() {
                return BaseAgentAct.super.onKeyDown(keyCode, event);
            }
        });
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Key releases mirror onKeyDown through the page's dispatchKeyUp.
        return AgentHub.getInstance().onKeyUp(keyCode, event, new Callback<Boolean>() {
            @Override
            public Boolean call() {
                return BaseAgentAct.super.onKeyUp(keyCode, event);
            }
        });
    }

    @Override
    public void onLowMemory() {
        // Like onBackPressed, the hub invokes this callback directly without any page.
        AgentHub.getInstance().onLowMemory(new Callback<Object>() {
            @Override
            public Object call() {
                BaseAgentAct.super.onLowMemory();
                return null;
            }
        });
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        // The page receives the new intent and decides when the stock onNewIntent runs.
        AgentHub.getInstance().onNewIntent(intent, new Callback<Object>() {
            @Override
            public Object call() {
                BaseAgentAct.super.onNewIntent(intent);
                return null;
            }
        });
    }

    @Override
    protected void onPause() {
        // Pause handling goes through the page's registerPause like the other lifecycle steps.
        AgentHub.getInstance().onPause(new Callback<Object>() {
            @Override
            public Object call() {
                BaseAgentAct.super.onPause();
                return null;
            }
        });
    }

    /**
     * Marked for API 23 and up; the permission arrays go to the page and are replayed to super by
     * the callback.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        AgentHub.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults, new Callback<Object>() {
            @Override
            public Object call() {
                BaseAgentAct.super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return null;
            }
        });
    }

    @Override
    protected void onRestart() {
        // Restart handling goes through the page's registerRestart.
        AgentHub.getInstance().onRestart(new Callback<Object>() {
            @Override
            public Object call() {
                BaseAgentAct.super.onRestart();
                return null;
            }
        });
    }

    @Override
    protected void onRestoreInstanceState(@NonNull final Bundle savedInstanceState) {
        // Restored state is handed to the page's registerAppRestore with the stock restore as its
        // callback.
        AgentHub.getInstance().onRestoreInstanceState(savedInstanceState, new Callback<Object>() {
            @Override
            public Object call() {
                BaseAgentAct.super.onRestoreInstanceState(savedInstanceState);
                return null;
            }
        });
    }

    @Override
    protected void onResume() {
        // Resume handling goes through the page's registerResume.
        AgentHub.getInstance().onResume(new Callback<Object>() {
            @Override
            public Object call() {
                BaseAgentAct.super.onResume();
                return null;
            }
        });
    }

    @Override
    protected void onSaveInstanceState(@NonNull final Bundle outState) {
        // The hub forwards only this callback, so outState is filled solely by the stock super
        // call when the page invokes it.
        AgentHub.getInstance().onSaveInstanceState(outState, new Callback<Object>() {
            @Override
            public Object call() {
                BaseAgentAct.super.onSaveInstanceState(outState);
                return null;
            }
        });
    }

    @Override
    protected void onStart() {
        // Start handling goes through the page's registerStart.
        AgentHub.getInstance().onStart(new Callback<Object>() {
            @Override
            public Object call() {
                BaseAgentAct.super.onStart();
                return null;
            }
        });
    }

    @Override
    protected void onStop() {
        // Stop handling goes through the page's registerStop.
        AgentHub.getInstance().onStop(new Callback<Object>() {
            @Override
            public Object call() {
                BaseAgentAct.super.onStop();
                return null;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The touch result is the page's dispatchTouchEvent answer, the same handler
        // dispatchTouchEvent above reaches.
        return AgentHub.getInstance().onTouchEvent(event, new Callback<Boolean>() {
            @Override
            public Boolean call() {
                return BaseAgentAct.super.onTouchEvent(event);
            }
        });
    }

    @Override
    public void onTrimMemory(final int level) {
        // The level reaches the page through registerIntCallback, and the callback replays it to
        // the stock onTrimMemory.
        AgentHub.getInstance().onTrimMemory(level, new Callback<Object>() {
            @Override
            public Object call() {
                BaseAgentAct.super.onTrimMemory(level);
                return null;
            }
        });
    }
}
