package app.activity;

import android.os.Bundle;

/**
 * These state hooks do nothing unless overridden. They do not invoke the save or restore
 * callbacks.
 */
public abstract class StateCallbackActivity extends BaseActivity implements lifecycle.ContextHost {
    public void onSaveInstanceState(Bundle outState) {
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    public void onLowMemory() {
    }

    /**
     * Called by AgentHub right after the start page was created.
     */
    public void onStartPageCreated(Bundle savedInstanceState) {
    }
}
