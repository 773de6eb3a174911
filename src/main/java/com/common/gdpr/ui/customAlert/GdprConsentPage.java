/*
 * Shows the first consent step: two tick boxes and a confirm button that stays disabled until both
 * boxes are ticked. The base page builds the dialog and calls initAppMode, which inflates the
 * two-box layout and fills in its texts, so the box views exist once the super call returns. The
 * constructor then seeds both boxes and routes their toggles to the supplied listener with box ids
 * 1 and 2. After that it sets the initial button state.
 */
package com.common.gdpr.ui.customAlert;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.gdpr.R;

public class GdprConsentPage extends GdprPage {
    private CustomImageView check1Box;
    private CustomImageView check2Box;
    private TextView check1Msg;
    private TextView check2Msg;
    private boolean check1Checked;
    private boolean check2Checked;
    private GdprConsentPage.CheckChangeListener consentListener;

    /**
     * Receives a box id and its new checked state after each toggle.
     */
    public interface CheckChangeListener {
        void onCheckChanged(int boxId, boolean check);
    }

    public GdprConsentPage(Context context, boolean check1Checked, boolean check2Checked, AlertConfig config,
                           CheckChangeListener listener) {
        super(context, config);
        this.check2Checked = check2Checked;
        this.check1Checked = check1Checked;
        consentListener = listener;
        // check1Box and check2Box are assigned only in initAppMode, so the base constructor must
        // have built the content view before these calls.
        check1Box.setChecked(check1Checked);
        check2Box.setChecked(this.check2Checked);

        check2Box.setOnCheckStateChange(new CustomImageView.OnCheckStateChangeListener() {
            @Override
            public void onCheckStateChange(boolean checked) {
                // With a null listener, the stored flag and the button state are left as they were
                // after a toggle.
                if (listener != null) {
                    GdprConsentPage.this.check2Checked = checked;
                    listener.onCheckChanged(2, checked);
                    updateButtonState();
                }
            }
        });
        check1Box.setOnCheckStateChange(new CustomImageView.OnCheckStateChangeListener() {
            @Override
            public void onCheckStateChange(boolean checked) {
                if (listener != null) {
                    GdprConsentPage.this.check1Checked = checked;
                    listener.onCheckChanged(1, checked);
                    updateButtonState();
                }
            }
        });
        // Runs once so that a page opened with both boxes already ticked starts with an enabled
        // confirm button.
        updateButtonState();
    }

    @Override
    public void initAppMode() {
        super.initAppMode();

        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Portrait and landscape use separate layouts, and both are inflated into the frame the
        // base page found.
        int layoutId = isPortrait() ? R.layout.gdpr_page1 : R.layout.gdpr_page1_l;
        inflater.inflate(layoutId, contentFrameView);

        this.check1Box = contentFrameView.findViewById(R.id.check1);
        this.check2Box = contentFrameView.findViewById(R.id.check2);
        this.check1Msg = contentFrameView.findViewById(R.id.check1Msg);
        this.check2Msg = contentFrameView.findViewById(R.id.check2Msg);
        // The texts switch on isAppVersion, which super.initAppMode has just set.
        titleView.setText(isAppVersion ? R.string.COM_GDPR_PAGE1_1_app : R.string.COM_GDPR_PAGE1_1);
        subTitleView.setText(isAppVersion ? R.string.COM_GDPR_PAGE1_2_app : R.string.COM_GDPR_PAGE1_2);
        check1Msg.setText(R.string.COM_GDPR_PAGE1_3);
        check2Msg.setText(isAppVersion ? R.string.COM_GDPR_PAGE1_4_app : R.string.COM_GDPR_PAGE1_4);
        confirmButton.setText(isAppVersion ? R.string.COM_GDPR_PAGE1_5_app : R.string.COM_GDPR_PAGE1_5);
        lookMoreButton.setText(R.string.COM_GDPR_PAGE1_6);
    }

    @Override
    public void applyScale(float scale, View popView) {
        super.applyScale(scale, popView);

        LinearLayout l = popView.findViewById(R.id.group_l);
        LinearLayout ll = popView.findViewById(R.id.group_ll);
        LinearLayout groupll = popView.findViewById(R.id.group2_l);
        // The check rows and their groups are scaled in addition to the shared views scaled by the
        // base page.
        scaleViews(scale, check1Msg, check2Msg, check2Box, check1Box, l, ll, groupll);
    }

    // The confirm button is only enabled once both boxes are checked
    public void updateButtonState() {
        // Both flags come from the box callbacks. Enabling reapplies the full button color, and
        // disabling applies the semi-transparent one.
        if (check2Checked && check1Checked) {
            confirmButton.setEnabled(true);
            applyButtonColor();
        } else {
            confirmButton.setEnabled(false);
            applyDisabledButtonColor();
        }
    }
}
