/*
 * Shows the privacy step: two tick boxes, a bottom text whose links report back instead of
 * opening, an optional coin tip and a grid of SDK entries. As on the consent page, the base
 * constructor inflates this page's layout through initAppMode and may call applyScale, so the
 * constructor can use the found views and a stored scale right after super. The constructor then
 * seeds the boxes, routes toggles to the shared CheckChangeListener and fills the grid. It also
 * replaces the confirm handler with one that encodes both box states in the click type, and every
 * click still goes through onButtonClicked, so the alert listener decides whether the page closes.
 */
package com.common.gdpr.ui.customAlert;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.gdpr.R;
import com.common.gdpr.SdkListAdapter;

import java.util.List;

public class GdprPrivacyPage extends GdprPage {
    private CustomImageView check1Box;
    private CustomImageView check2Box;
    private TextView check1Msg;
    private TextView check2Msg;
    private TextView checkBottomMsg;
    private TextView privacyDescView;
    private TextView sdkListView;
    private GridView sdkGrid;
    private TextView coinTips;

    private boolean check1Checked;
    private boolean check2Checked;
    private GdprConsentPage.CheckChangeListener consentListener;
    private List<SdkListAdapter.SdkItem> sdkItems;
    /**
     * A boxed Float, so null means no scaling was applied. It has no initializer, so a value set
     * by applyScale during the base constructor survives into the constructor body.
     */
    private Float scaleFactor;

    /**
     * Receives the tapped SDK entry and its grid position.
     */
    public interface ItemClickListener {
        void onItemSelected(SdkListAdapter.SdkItem item, int position);
    }

    /**
     * The parameter order puts check2Checked before check1Checked.
     */
    public GdprPrivacyPage(Context context, boolean check2Checked, boolean check1Checked, String coinTipsText,
                           List<SdkListAdapter.SdkItem> sdkItems, AlertConfig config,
                           GdprConsentPage.CheckChangeListener listener, ItemClickListener itemListener) {
        super(context, config);
        this.check1Checked = check1Checked;
        this.check2Checked = check2Checked;
        consentListener = listener;
        this.sdkItems = sdkItems;

        // The boxes are assigned in initAppMode, which must have run inside the base constructor.
        check2Box.setChecked(check2Checked);
        check1Box.setChecked(this.check1Checked);

        check1Box.setOnCheckStateChange(new CustomImageView.OnCheckStateChangeListener() {
            @Override
            public void onCheckStateChange(boolean checked) {
                if (listener != null) {
                    GdprPrivacyPage.this.check1Checked = checked;
                    // check1Box reports box id 2 and check2Box reports box id 1. Unlike on the
                    // consent page, these toggles do not enable or disable the confirm button.
                    listener.onCheckChanged(2, checked);
                }
            }
        });
        check2Box.setOnCheckStateChange(new CustomImageView.OnCheckStateChangeListener() {
            @Override
            public void onCheckStateChange(boolean checked) {
                if (listener != null) {
                    GdprPrivacyPage.this.check2Checked = checked;
                    listener.onCheckChanged(1, checked);
                }
            }
        });

        // coinTips is made visible only for non-empty text; otherwise it keeps its layout
        // visibility.
        if (!TextUtils.isEmpty(coinTipsText)) {
            coinTips.setVisibility(View.VISIBLE);
            coinTips.setText(coinTipsText);
        }

        SdkListAdapter adapter = new SdkListAdapter();
        sdkGrid.setAdapter(adapter);
        sdkGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View v, int pos, long id) {
                // pos indexes the same list given to the adapter below, so the grid and the list
                // must stay in step.
                SdkListAdapter.SdkItem item = GdprPrivacyPage.this.sdkItems.get(pos);
                itemListener.onItemSelected(item, pos);
            }
        });

        // A scale recorded by applyScale during the base constructor is passed to the adapter
        // before the items are set.
        if (scaleFactor != null) {
            adapter.setScale(scaleFactor);
        }

        adapter.setItems(this.sdkItems, getActivity());

        // Replaces the base confirm handler, which sent type 1.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 10 and 100 flag the two checked boxes
                int type = 0;
                if (GdprPrivacyPage.this.check1Checked) {
                    type += 10;
                }

                if (GdprPrivacyPage.this.check2Checked) {
                    type += 100;
                }
                // Only box 1 gives 10, only box 2 gives 100, both give 110 and neither gives 0.
                // None of these equal 2 from the more-info button or 1000 from a link.
                onButtonClicked(v, type);
            }
        });

        // Landscape uses a 5 dp title margin, replacing the 10 dp the base constructor set, and
        // hides the subtitle.
        if (!isPortrait()) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.titleView.getLayoutParams();
            layoutParams.bottomMargin = GdprPage.dpToPx(getActivity(), 5);
            this.titleView.setLayoutParams(layoutParams);
            subTitleView.setVisibility(View.GONE);
        }
    }

    /**
     * Swaps in a clickable span over the same range and flags, so tapping a link reports click
     * type 1000 instead of opening the URL.
     */
    private void makeLinkClickable(SpannableStringBuilder strBuilder, final URLSpan span) {
        // Start, end and flags are read first because they can't be read from the span after it is
        // removed.
        int start = strBuilder.getSpanStart(span);
        int end = strBuilder.getSpanEnd(span);
        int flags = strBuilder.getSpanFlags(span);
        ClickableSpan clickable = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                onButtonClicked(view, 1000);
            }
        };
        strBuilder.removeSpan(span);
        strBuilder.setSpan(clickable, start, end, flags);
    }

    private CharSequence buildLinkText(String desc) {
        Spanned spanned = null;
        // FROM_HTML_MODE_COMPACT needs API 24, so older devices use the one-argument form.
        if (Build.VERSION.SDK_INT >= 24) {
            spanned = Html.fromHtml(desc, Html.FROM_HTML_MODE_COMPACT);
        } else {
            spanned = Html.fromHtml(desc);
        }

        SpannableStringBuilder strBuilder = new SpannableStringBuilder(spanned);
        // Each link in the HTML becomes a URLSpan. Every one is replaced, so taps report through
        // onButtonClicked with type 1000.
        URLSpan[] urls = strBuilder.getSpans(0, spanned.length(), URLSpan.class);
        for (URLSpan span : urls) {
            makeLinkClickable(strBuilder, span);
        }
        return strBuilder;
    }

    @Override
    public void initAppMode() {
        super.initAppMode();

        LayoutInflater inflater = getActivity().getLayoutInflater();
        int layoutId = isPortrait() ? R.layout.gdpr_page3 : R.layout.gdpr_page3_l;
        inflater.inflate(layoutId, contentFrameView);
        this.check2Box = contentFrameView.findViewById(R.id.check2);
        this.check1Box = contentFrameView.findViewById(R.id.check1);
        this.checkBottomMsg = contentFrameView.findViewById(R.id.checkBottomMsg);
        this.privacyDescView = contentFrameView.findViewById(R.id.privacyDesc);
        sdkListView = contentFrameView.findViewById(R.id.sdkList);
        sdkGrid = contentFrameView.findViewById(R.id.gridView);
        coinTips = contentFrameView.findViewById(R.id.coinTips);
        check1Msg = contentFrameView.findViewById(R.id.check1Msg);
        check2Msg = contentFrameView.findViewById(R.id.check2Msg);
        titleView.setText(R.string.COM_GDPR_PAGE3_1);
        privacyDescView.setText(R.string.COM_GDPR_PAGE3_2);
        check1Msg.setText(R.string.COM_GDPR_PAGE3_3);
        check2Msg.setText(R.string.COM_GDPR_PAGE3_4);

        String bottomTips = getActivity().getResources().getString(R.string.COM_GDPR_PAGE3_5);

        checkBottomMsg.setText(buildLinkText(bottomTips));
        // LinkMovementMethod makes the clickable spans respond to taps.
        checkBottomMsg.setMovementMethod(LinkMovementMethod.getInstance());
        this.sdkListView.setText(R.string.COM_GDPR_PAGE3_6);
        confirmButton.setText(R.string.COM_GDPR_PAGE3_7);
        lookMoreButton.setText(R.string.COM_GDPR_PAGE3_8);
        // The lengths are measured after the texts are set, so they compare the localized strings.
        int txt1Len = check1Msg.getText().length();
        int txt2Len = check2Msg.getText().length();

        // When the second box text is longer, the coin tip is placed to the right of the rl2
        // group. The rule is added only if the tip sits in a RelativeLayout.
        if (txt2Len > txt1Len) {
            if (coinTips.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) coinTips.getLayoutParams();
                layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.rl2);
                coinTips.setLayoutParams(layoutParams);
            }
        }
    }

    @Override
    public void applyScale(float scale, View popView) {
        super.applyScale(scale, popView);
        // Stored for the constructor, which creates the grid adapter only after this call has run.
        scaleFactor = scale;
        View rlView1 = popView.findViewById(R.id.rl1);
        View rlView2 = popView.findViewById(R.id.rl2);
        scaleViews(scale, sdkListView, checkBottomMsg, coinTips, check2Msg, check1Msg, rlView1, rlView2, privacyDescView, check2Box, check1Box);
    }
}
