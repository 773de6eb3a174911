/*
 * Builds a full-screen, translucent dialog page on top of an Activity. Subclasses supply the
 * layout id and may override the hooks (tips visibility, cancel rules, onDismissed); the
 * constructor reads these once while it builds the dialog. Clicks and the close pass through
 * AlertListener to the caller's AlertConfig, and showDialog and dismissPage drive the dialog after
 * that.
 */
package com.common.gdpr.ui.customAlert;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import com.common.gdpr.R;

/**
 * A full-screen page in a dialog over the activity. The constructor builds the content view
 * (createContentView), so subclasses bind their views there, before their own constructors run.
 */
public abstract class AlertDialogBase {

    /**
     * What the page tells its owner: a click (true closes the page) and the close.
     */
    public interface AlertConfig {
        boolean onClick(int which, int extra);

        void onDismiss();
    }

    public interface DialogCallbacks {
        interface Callback {
        }
    }

    /**
     * Hands the page's clicks and close to its AlertConfig.
     */
    public static class AlertListener {
        private final AlertConfig config;

        AlertListener(AlertConfig config) {
            this.config = config;
        }

        /**
         * A null config means every click closes the page; otherwise the config's answer decides.
         */
        public boolean onButtonClick(int viewId, int clickType) {
            return config == null || config.onClick(viewId, clickType);
        }

        public void onClose() {
            if (config != null) {
                config.onDismiss();
            }
        }
    }

    protected final AlertListener alertListener;
    private final Activity activity;
    private final Dialog dialog;

    public AlertDialogBase(Context context, AlertConfig config) {
        // The context must be an Activity, because any other Context fails this cast during
        // construction.
        activity = (Activity) context;
        alertListener = new AlertListener(config);
        dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        // This runs inside the base constructor, so an override runs before the subclass's field
        // initialisers and constructor body.
        View content = createContentView(context);
        // A layout may leave out bottomTips; when it is there, it is shown only if shouldShowTips
        // returns true, which is false by default.
        View tips = content.findViewById(R.id.bottomTips);
        if (tips != null) {
            tips.setVisibility(shouldShowTips() ? View.VISIBLE : View.GONE);
        }
        dialog.setContentView(content);
        // The cancel hooks are read only here, so later changes to what they return have no effect
        // on this dialog.
        dialog.setCancelable(isCancelable());
        dialog.setCanceledOnTouchOutside(isTouchOutsideCancelable());
        // Fires on any dismissal, whether from dismissPage, a back press or an outside touch, so
        // onDismissed covers every way the page closes.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                onDismissed();
            }
        });
    }

    public View createContentView(Context context) {
        return LayoutInflater.from(context).inflate(getLayoutId(), null);
    }

    public abstract int getLayoutId();

    public boolean shouldShowTips() {
        return false;
    }

    public boolean isTouchOutsideCancelable() {
        return true;
    }

    public boolean isCancelable() {
        return true;
    }

    public DialogCallbacks.Callback getCallback() {
        return null;
    }

    public void onDismissed() {
    }

    public void dismissPage() {
        dialog.dismiss();
    }

    public Activity getActivity() {
        return activity;
    }

    public int getOrientation() {
        return activity.getResources().getConfiguration().orientation;
    }

    public void showDialog() {
        // Skips showing while the activity is finishing, because attaching a dialog window to it
        // then can fail.
        if (!activity.isFinishing()) {
            dialog.show();
        }
    }
}
