/*
 * Overrides finishing so the host activity is finished only while finishDisabled is false;
 * finishAct also passes through this check.
 */
package app.activity;

import lifecycle.FinishCallbacks;

public abstract class GuardedFinishActivity extends BaseActivity implements FinishCallbacks {
    private boolean finishDisabled = false;

    @Override
    public void finishActivity() {
        if (!finishDisabled) {
            super.finishActivity();
        }
    }
}
