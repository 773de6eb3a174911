package com.common.route.privacy;

import android.content.Context;

import com.common.common.managers.PrivacyDelegate;

/**
 * The privacy confirm page: the user agrees to the privacy policy and the terms, or not.
 */
public interface PrivacyProvider {
    /**
     * Opens the confirm page; the delegate receives the user's answer.
     */
    void enterConfirmPage(Context context, PrivacyDelegate delegate);

    void reopenConfirmPage();

    void showPrivacy(Context context, PrivacyDelegate delegate);

    void onDestroy();

    boolean isAgreePrivacy();
}
