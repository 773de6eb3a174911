/*
 * Shows the platform settings screen: a title passed in the launching intent, a back button, a
 * feedback entry, an optional filing number and a personalized-ads switch with linked explanatory
 * text. onCreate binds the views first and then fills them. The switch state comes from a locally
 * stored choice combined with an online config value. Only user taps on the switch write the
 * choice back and send a statistics event. Links in the HTML strings are turned into in-app
 * actions that open the privacy policy or a lazily built dialog.
 */
package com.common.common.setting;

import app.gdpr.PrivacyHelper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.common.common.R;
import com.common.common.UserAppHelper;
import com.common.common.statistic.StatisticHelper;
import com.common.common.utils.CommonUtil;
import com.common.common.utils.LogUtil;
import com.common.common.utils.ChannelHelper;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.common.utils.OverseasUtil;
import com.safedk.android.utils.Logger;

import java.util.HashMap;

import support.FeedbackHelper;
import support.IcpFilingHelper;

import config.ConfigReader;

public class SettingActivity extends AppCompatActivity {
    /**
     * Intent extra key that start writes and setupTitle reads; a missing extra leaves a null
     * title.
     */
    public static final String SETTING_TITLE = "setting_title";

    private TextView personalAdsDescView;
    private ViewGroup personalAdsContainer;
    private SwitchCompat personalAdsSwitch;
    private ImageView backButton;
    private TextView titleView;
    private TextView feedbackView;
    /**
     * Built on first use and kept, so later taps reuse the same dialog.
     */
    private Dialog personalAdsDialog;

    private String TAG = "SettingActivity";

    /**
     * Launches from the app's main activity rather than a caller context, and does nothing if
     * there is none or it is finishing. The start itself is posted to that activity's UI thread.
     */
    public static void start(String settingTitle) {
        Activity activity = (Activity) UserAppHelper.getInstance().getMainAct();
        if (activity != null && !activity.isFinishing()) {
            Intent intent = new Intent(activity, SettingActivity.class);
            intent.putExtra(SETTING_TITLE, settingTitle);
            activity.runOnUiThread(() -> launchActivity(activity, intent));
        }
    }

    private static void launchActivity(Activity activity, Intent intent) {
        safedkStartActivity(activity, intent);
    }

    /**
     * Writes a fixed trace line through the imported Logger before starting; a null intent is
     * ignored after the log.
     */
    public static void safedkStartActivity(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

    private void logDebug(String msg) {
        LogUtil.d(TAG, msg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_personal_com_setting);
        logDebug("打开平台设置页面");
        // initView has to run first, because every later step uses the views it looks up.
        initView();
        setupTitle();
        applyStatusBarStyle();
        setupPersonalAdsSwitch();
        setupFilingInfo();
    }

    private void initView() {
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(view -> onBackClick(view));

        personalAdsContainer = findViewById(R.id.cons_personal_ads);

        titleView = findViewById(R.id.tv_setting_title);

        personalAdsSwitch = findViewById(R.id.sw_personal_ads);

        feedbackView = findViewById(R.id.tv_feedback);
        feedbackView.setOnClickListener(view -> onFeedbackClick(view));

        //把个性化广告开关旁边的可以点击的文字设置一下
        personalAdsDescView = findViewById(R.id.tv_personal_ads_desc);
        // The link handlers come from toClickableHtml; LinkMovementMethod is what lets taps on
        // those spans reach them.
        personalAdsDescView.setText(toClickableHtml(getString(R.string.personal_ads_desc)));
        personalAdsDescView.setMovementMethod(LinkMovementMethod.getInstance());

        // The listener is attached before setupPersonalAdsSwitch sets the state, so those
        // programmatic changes also reach it and are filtered there by the pressed check.
        personalAdsSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> onPersonalAdsChecked(buttonView, isChecked));
    }

    private CharSequence toClickableHtml(String html) {
        Spanned spanned = null;
        // FROM_HTML_MODE_COMPACT needs API 24; older devices use the legacy single-argument parse.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            spanned = Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT);
        } else {
            spanned = Html.fromHtml(html);
        }
        final SpannableStringBuilder clickableHtmlBuilder = new SpannableStringBuilder(spanned);
        // Collects every link span over the whole text, so each one can be swapped for an in-app
        // handler.
        final URLSpan[] urls = clickableHtmlBuilder.getSpans(0, spanned.length(),
                URLSpan.class);
        for (final URLSpan span : urls) {
            makeSpanClickable(clickableHtmlBuilder, span);
        }
        return clickableHtmlBuilder;
    }

    private void makeSpanClickable(SpannableStringBuilder strBuilder, final URLSpan span) {
        int start = strBuilder.getSpanStart(span);
        int end = strBuilder.getSpanEnd(span);
        int flags = strBuilder.getSpanFlags(span);
        ClickableSpan clickable = new ClickableSpan() {
            public void onClick(View view) {
                // Any href containing "privacy" opens the policy through the main activity. Every
                // other link opens the personalized-ads dialog and reports the click.
                if (span.getURL().contains("privacy")) {
                    PrivacyHelper.gotoPrivacyPolicyStatic((Activity) UserAppHelper.getInstance().getMainAct());
                } else {
                    logDebug("用户点击了解更多");
                    showPersonalAdsDialog();
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("type", "click_type");
                    params.put("click_type", "click_more_personalizedad");
                    reportSettingsEvent(params);
                }
            }
        };
        // Reuses the link's range and flags so the click area matches the link text exactly. The
        // URLSpan goes, or a tap would run it first and open the raw href instead.
        strBuilder.removeSpan(span);
        strBuilder.setSpan(clickable, start, end, flags);
    }

    private void setupTitle() {
        String title = getIntent().getStringExtra(SETTING_TITLE);
        logDebug("标题：" + title);
        titleView.setText(title);
    }

    /**
     * Decides visibility and initial state from the online value show_personalizedad_list and the
     * stored choice show_personalizedad. A value of "0" hides the row. "1" and any other or absent
     * value show it, checked when nothing is stored or "1" is stored. "2" shows it unchecked
     * unless a value other than "0" is stored. Example: with no stored choice, the switch is
     * checked under "1" and unchecked under "2".
     */
    private void setupPersonalAdsSwitch() {
        // Overseas builds return before any change, leaving the row as the layout defines it.
        if (OverseasUtil.isOverseas()) {
            //国外不显示
            logDebug("国外不显示个性化开关");
            return;
        }
        String localValue = SharedPreferencesUtil.getInstance().getString("show_personalizedad", "");
        logDebug("show_personalizedad: " + localValue);
        logDebug("用户" + (TextUtils.isEmpty(localValue) ? "没有设置过" : "曾经设置为" + (TextUtils.equals("1", localValue) ? "开启" : "关闭")));
        String serverValue = ConfigReader.getOnlineConfig("show_personalizedad_list");
        logDebug("在线参数personalizedadList：" + serverValue);
        if (TextUtils.equals("0", serverValue)) {
            //在线参数是关闭 不显示
            personalAdsContainer.setVisibility(View.GONE);
            logDebug("personalizedadList配置为0，不显示个性化广告item");
        } else if (TextUtils.equals("1", serverValue)) {
            //在线参数是开启 显示
            personalAdsContainer.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(localValue)) {
                //本地从没设置过
                personalAdsSwitch.setChecked(true);
            } else {
                personalAdsSwitch.setChecked(TextUtils.equals("1", localValue));
            }
            logDebug("personalizedadList配置为1，显示个性化广告item");
        } else if (TextUtils.equals("2", serverValue)) {
            //在线参数是开启 显示
            personalAdsContainer.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(localValue) || TextUtils.equals("0", localValue)) {
                //本地从没设置过或设置为关闭
                personalAdsSwitch.setChecked(false);
            } else {
                personalAdsSwitch.setChecked(true);
            }
            logDebug("personalizedadList配置为2，显示个性化广告item");
        } else {//默认开启
            personalAdsContainer.setVisibility(View.VISIBLE);
            String channel = ChannelHelper.getInstance().getChannel();
            // The channel only affects the log text here.
            logDebug("personalizedadList未配置或配置异常，默认显示个性化广告item，当前是" + (TextUtils.equals("0", channel) ? "a" : "z") + "包");
            if (TextUtils.isEmpty(localValue)) {
                //本地从没设置过
                personalAdsSwitch.setChecked(true);
            } else {
                personalAdsSwitch.setChecked(TextUtils.equals("1", localValue));
            }
        }

    }

    private void setupFilingInfo() {
        // Nothing is shown when the filing text is empty; the group stays as the layout defines
        // it.
        String filingInfo = IcpFilingHelper.getFilingInfo();
        if (!TextUtils.isEmpty(filingInfo)) {
            View filingGroup = findViewById(R.id.app_filing_group);
            filingGroup.setVisibility(View.VISIBLE);
            filingGroup.setOnClickListener(view -> onFilingClick(view));
            TextView filingNumView = findViewById(R.id.app_filing_num);
            // 先按半角冒号拆分，再按全角冒号拆分
            String[] parts = filingInfo.split(":");
            // Shows the piece after the first separator. Example: "X:Y" shows "Y". With "X:" the
            // trailing empty piece is dropped by split, so parts has one entry and the full-width
            // colon is tried next.
            if (parts.length > 1) {
                filingNumView.setText(parts[1]);
            } else {
                String[] fullWidthParts = filingInfo.split("：");
                if (fullWidthParts.length > 1) {
                    filingNumView.setText(fullWidthParts[1]);
                } else {
                    // With no usable separator, the title label is hidden and the whole text
                    // stands in as the number.
                    findViewById(R.id.app_filing_title).setVisibility(View.GONE);
                    filingNumView.setText(filingInfo);
                }
            }
        }
    }

    private void onBackClick(View view) {
        finish();
    }

    private static void onFilingClick(View view) {
        PrivacyHelper.gotoAppFilingGovWeb();
    }

    private void reportSettingsEvent(HashMap<String, Object> params) {
        // Both the switch and the learn-more click report under the same personalized_settings
        // event name.
        StatisticHelper.trackEvent("personalized_settings", params, 1);
    }

    private void onPersonalAdsChecked(CompoundButton buttonView, boolean isChecked) {
        // isPressed is false for programmatic setChecked calls, so those from
        // setupPersonalAdsSwitch neither store a value nor send an event.
        if (buttonView.isPressed()) {
            // Stored as "1" or "0", the same strings setupPersonalAdsSwitch reads back.
            SharedPreferencesUtil.getInstance().setString("show_personalizedad", isChecked ? "1" : "0");
            logDebug("用户" + (isChecked ? "开启" : "关闭") + "了个性化广告");

            HashMap<String, Object> params = new HashMap<>();
            params.put("switch_personalizedad", isChecked ? 1 : 0);
            reportSettingsEvent(params);
        }
    }

    private void showPersonalAdsDialog() {
        if (personalAdsDialog == null) {
            personalAdsDialog = new Dialog(this);
            View v = getLayoutInflater().inflate(R.layout.layout_personal_ads_dialog, null);
            View ivClose = v.findViewById(R.id.iv_close);
            ivClose.setOnClickListener(v1 -> onDialogCloseClick(v1));

            TextView tvPersonlAdsProtectMsg = v.findViewById(R.id.tv_personal_ads_protect_info);
            // Both dialog texts also go through toClickableHtml, so their links route to the same
            // handlers, including reopening this dialog.
            tvPersonlAdsProtectMsg.setText(toClickableHtml(getString(R.string.personal_ads_protect_info)));
            tvPersonlAdsProtectMsg.setMovementMethod(LinkMovementMethod.getInstance());

            TextView tvPersonlAdsColoseMsg = v.findViewById(R.id.tv_personal_ads_close_info);
            tvPersonlAdsColoseMsg.setText(toClickableHtml(getString(R.string.personal_ads_close_info)));
            tvPersonlAdsColoseMsg.setMovementMethod(LinkMovementMethod.getInstance());

            Window window = personalAdsDialog.getWindow();
            // Zero decor padding and a transparent background let the inflated layout set the
            // visible edges.
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            int width = CommonUtil.getScreenWidth(this);
            // Width is 80% of the screen width; for example, 1080 px gives 864.
            lp.width = (int) (width * 0.8);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setAttributes(lp);
            personalAdsDialog.setContentView(v);
        }
        // Shown every time; the close handler only dismisses it, keeping it for reuse.
        personalAdsDialog.show();
    }

    private void onDialogCloseClick(View view) {
        if (personalAdsDialog != null) {
            personalAdsDialog.dismiss();
        }
    }

    private void onFeedbackClick(View view) {
        logDebug("用户点击已经反馈，进入反馈页面");
        FeedbackHelper.openFeedback(this);
    }

    /**
     * 设置沉浸式状态栏
     */
    private void applyStatusBarStyle() {
        // From API 21, drops translucent bars and draws an opaque white status bar and a light
        // grey navigation bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams
                    .FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams
                    .FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //设置状态栏颜色
            window.setStatusBarColor(Color.WHITE);
            //设置虚拟按键颜色
            window.setNavigationBarColor(Color.rgb(245, 245, 245));
        }

        // 状态栏字体颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From API 23, the light-status-bar flag gives dark icons on the white bar; earlier
            // versions get the flags cleared to 0.
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(
                    0);
        }
    }
}
