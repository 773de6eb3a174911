/*
 * A single-button GdprPage variant: after the base setup, the title depends on isAppVersion and
 * the subtitle and confirm text are set. The look-more button is set to GONE, so it takes no space
 * and confirm is the only choice.
 */
package com.common.gdpr.ui.customAlert;

import android.content.Context;
import android.view.View;

import com.common.gdpr.R;

/**
 * Page 4 (the online GDPR_Control's page style 2): one page, one button that agrees (1).
 */
public class GdprStylePage extends GdprPage {

    public GdprStylePage(Context context, AlertConfig config) {
        super(context, config);
    }

    @Override
    public void initAppMode() {
        super.initAppMode();
        titleView.setText(isAppVersion ? R.string.COM_GDPR_PAGE1_1_app : R.string.COM_GDPR_PAGE1_1);
        subTitleView.setText(R.string.COM_GDPR_PAGE4_1);
        confirmButton.setText(R.string.COM_GDPR_PAGE1_5);
        lookMoreButton.setVisibility(View.GONE);
    }
}
