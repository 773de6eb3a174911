/*
 * A GdprPage variant that first runs the base setup in initAppMode and then fills in the second
 * page's title, subtitle, confirm text and look-more text. It keeps the look-more button and gives
 * it its own label.
 */
package com.common.gdpr.ui.customAlert;

import android.content.Context;

import com.common.gdpr.R;

/**
 * Page 2: what agreeing means; confirm agrees (1), "more" opens the choices (2).
 */
public class GdprNoticePage extends GdprPage {

    public GdprNoticePage(Context context, AlertConfig config) {
        super(context, config);
    }

    @Override
    public void initAppMode() {
        super.initAppMode();
        titleView.setText(R.string.COM_GDPR_PAGE2_1);
        subTitleView.setText(R.string.COM_GDPR_PAGE2_2);
        confirmButton.setText(R.string.COM_GDPR_PAGE1_5);
        lookMoreButton.setText(R.string.COM_GDPR_PAGE2_3);
    }
}
