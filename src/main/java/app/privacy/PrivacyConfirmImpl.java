/*
 * Shows the privacy dialog, stores the user's choice in shared preferences and reports it to the
 * delegate. showPrivacy remembers the context weakly and the delegate strongly so that
 * reopenConfirmPage can show the dialog again. choose and onDestroy clear the page reference that
 * reopenConfirmPage checks.
 */
package app.privacy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import com.common.common.R;
import com.common.common.managers.PrivacyDelegate;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.route.privacy.PrivacyProvider;

import java.lang.ref.WeakReference;

import app.gdpr.PrivacyHelper;

/**
 * The privacy confirm page: links to the privacy policy and the terms, agree and disagree. The
 * choice is kept, and isAgreePrivacy answers from it; the delegate gets 0 (agreed) or 1
 * (disagreed).
 */
public class PrivacyConfirmImpl implements PrivacyProvider {
    private static final String KEY_AGREED = "privacy_agreed";
    /**
     * Held weakly so a remembered activity can still be collected; once it is gone, reopening does
     * nothing.
     */
    private WeakReference<Context> lastContext = new WeakReference<>(null);
    private PrivacyDelegate lastDelegate;
    private AlertDialog page;

    /**
     * Shows the page unless the user agreed before.
     */
    @Override
    public void enterConfirmPage(Context context, PrivacyDelegate delegate) {
        if (isAgreePrivacy()) {
            if (delegate != null) {
                delegate.onComplete(0, "agreed");
            }
        } else {
            showPrivacy(context, delegate);
        }
    }

    /**
     * Shows the page again for the last caller, when it is not showing.
     */
    @Override
    public void reopenConfirmPage() {
        Context context = lastContext.get();
        // page is null when no dialog is up: it was never shown, was answered, or was destroyed.
        if (page == null && context != null) {
            showPrivacy(context, lastDelegate);
        }
    }

    @Override
    public void showPrivacy(Context context, PrivacyDelegate delegate) {
        lastContext = new WeakReference<>(context);
        lastDelegate = delegate;
        // Precondition: context must be an Activity, or this cast throws ClassCastException.
        Activity activity = (Activity) context;
        View view = activity.getLayoutInflater().inflate(R.layout.privacy_confirm_page, null);
        view.findViewById(R.id.privacy_policy_link).setOnClickListener(v -> PrivacyHelper.gotoPrivacyPolicyStatic(activity));
        view.findViewById(R.id.privacy_terms_link).setOnClickListener(v -> PrivacyHelper.gotoTermsServiceStatic(activity));
        // Not cancelable, so back presses and outside touches cannot close the dialog without a
        // choice.
        page = new AlertDialog.Builder(activity).setTitle(R.string.privacy_confirm_title).setView(view).setCancelable(false)
                .setPositiveButton(R.string.privacy_agree, (d, w) -> choose(true))
                .setNegativeButton(R.string.privacy_disagree, (d, w) -> choose(false))
                .show();
    }

    private void choose(boolean agreed) {
        // A disagreement is stored as false too, so enterConfirmPage shows the page again the next
        // time.
        SharedPreferencesUtil.getInstance().setBoolean(KEY_AGREED, agreed);
        page = null;
        if (lastDelegate != null) {
            lastDelegate.onComplete(agreed ? 0 : 1, agreed ? "agreed" : "disagreed");
        }
    }

    @Override
    public void onDestroy() {
        if (page != null) {
            page.dismiss();
            page = null;
        }
        lastContext = new WeakReference<>(null);
        lastDelegate = null;
    }

    @Override
    public boolean isAgreePrivacy() {
        return SharedPreferencesUtil.getInstance().getBoolean(KEY_AGREED, false);
    }
}
