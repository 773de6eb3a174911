/*
 * Callbacks the helper uses for readiness, a Context and results.
 */
package com.common.common.act;

import android.content.Context;

public interface WelcomeActView {
    public int getReadyState();
    public Context getContext();
    public void onResult(int resultState);
    public void onReadyToShow();
}
