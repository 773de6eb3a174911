/*
 * Answers consent queries and drives the consent dialogs, switching between the UMP helper and an
 * older consent flow according to isUseUmp. In the older flow, showGDPRInLauncher asks for the
 * region and then posts either the page-1 dialog (TopDialogTask) or the style-2 page. The dialog
 * listeners in this package write the choices to ConsentStore and report a state code to the
 * stored launcherDelegate. showGDPRInApp opens the company list and reports to appDelegate
 * instead. The task and listener classes reach private state only through the static helpers at
 * the end. The GDPR_Control online value is parsed once into config and decides which dialog
 * appears.
 */
package gdpr;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.common.common.BaseActivityHelper;
import com.common.common.UserAppHelper;
import com.common.common.net.NetworkUtils;
import com.common.common.statistic.StatisticHelper;
import com.common.common.utils.InitCallbacks;
import com.common.common.utils.NumberUtils;
import com.common.game.UserGameHelper;
import com.common.gdpr.ui.customAlert.AlertDialogBase;
import com.common.gdpr.ui.customAlert.GdprPage;
import com.common.gdpr.ui.customAlert.GdprStylePage;
import com.common.route.privacy.GDPRDelegate;
import com.common.route.privacy.GDPRProvider;
import com.common.route.privacy.NewGDPRDelegate;
import com.common.route.privacy.UmpResultListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.GDPRHelper;
import com.google.ads.consent.UmpHelper;

import app.gdpr.PrivacyHelper;

import consent.ConsentStore;
import consent.ConsentUpdateCallback;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.HashMap;

import web.WebOpener;

public class DefaultGdprProvider implements GDPRProvider {

    // 远程配置常量
    private static final String CONFIG_GDPR_CONTROL = "GDPR_Control";  // 控制配置KEY
    private static final String CONFIG_UMP_GDPR = "use_ump_gdpr";      // UMP开关KEY

    private static final String DEFAULT_THEME_COLOR = "#4159EB";  // 默认按钮颜色

    /**
     * -1 means not read yet. isUseUmp fills it on its first call and nothing resets it, so later
     * changes to the online value are not seen.
     */
    private int umpState = -1;                // UMP状态缓存
    /**
     * Given by the caller of showGDPRInApp and echoed back as the first argument of each
     * appDelegate.onComplete call made by PolicyListListener.
     */
    private int inAppStateCode = 0;           // 游戏内弹框状态码
    /**
     * Set true when the page-1 launcher dialog is posted, and cleared by the accept and save
     * handlers. isShowingGDPRDialog reports it.
     */
    private boolean showingDialog = false;    // 是否正在显示GDPR弹框
    /**
     * Sent as requestType with every event. It stays null until one of the non-UMP show paths sets
     * it.
     */
    private String requestSource;             // 请求来源标识
    /**
     * Assumed true until isUseUmp checks the manifest meta-data on its first call.
     */
    private boolean hasAdsAppId = true;       // 是否配置了ADS APP_ID
    /**
     * Held weakly so the provider does not keep the Context alive. getAppContext can therefore
     * return null once the Context is collected.
     */
    private WeakReference<Context> contextRef; // 弱引用Context
    /**
     * Receives the final launcher result from the dialog listeners, because the user chooses only
     * after showGDPRInLauncher has returned.
     */
    private NewGDPRDelegate launcherDelegate; // 启动页回调
    /**
     * Saved by showGDPRInApp and read by PolicyListListener to report the in-app result.
     */
    private NewGDPRDelegate appDelegate;      // 游戏内回调


    // GDPR控制配置类
    static class GdprConfig {
        public String switchFlag;      // 开关配置: 0=不开启GDPR弹框
        public String pageStyle;       // 弹框样式配置: 2=样式2弹框, 其他=默认弹框
        public String policyDirect;    // 直接隐私政策配置: 1=直接跳转隐私政策
        public String themeColor;      // 主题颜色配置

        public GdprConfig(String switchFlag, String pageStyle, String policyDirect, String themeColor) {
            this.switchFlag = switchFlag;
            this.pageStyle = pageStyle;
            this.policyDirect = policyDirect;
            this.themeColor = themeColor;
        }
    }

    /**
     * Stays null until loadRemoteConfig parses a valid four-part value. Each use checks for null,
     * and a null config means dialogs on, default style and no direct jump to the policy.
     */
    private GdprConfig config;  // 当前生效配置


    /** 初始化 设置上下文 **/
    @Override
    public void init(Context context) {
        // Replaces any earlier reference. Without init, getAppContext falls back to the
        // application context.
        contextRef = new WeakReference<>(context);
        InitCallbacks.log("GDPRProvider", "call init method");
    }

    /** 当前区域是否属于欧盟或状态未知 **/
    @Override
    public boolean locationInEeaOrUnknown() {
        InitCallbacks.log("GDPRProvider", "call locationInEeaOrUnknown method ");
        
        // 如果使用UMP，直接调用UMP方法
        if (isUseUmp()) {
            return UmpHelper.getInstance().isLocationInEur(getAppContext());
        } else {
            return GDPRHelper.getInstance().isRequestLocationInEeaOrUnknown(getAppContext());
        }
    }

    /** 获取GDPR状态码 **/
    @Override
    public int getGDPRStateCode(Context context) {
        InitCallbacks.log("GDPRProvider", "call getGDPRStateCode method ");
        
        if (isUseUmp()) {
            // Under UMP, ConsentStore is not consulted and -1 is returned.
            return -1;
        }
        
        return ConsentStore.getInstance().getStateCode(context);
    }

    /** 是否允许展示个性化广告 **/
    @Override
    public boolean isAllowShowPersonalAds(Context context) {
        InitCallbacks.log("GDPRProvider", "call isAllowShowPersonalAds method ");
        
        // 如果使用UMP，直接调用UMP方法
        if (isUseUmp()) {
            return UmpHelper.getInstance().getUserConsent(context);
        } else {
            // 如果使用老版本，只返回是否同意个性广告设置
            return GDPRHelper.getInstance().isAllowShowPersonalAds(context);
        }
    }

    /** 是否可收集IP、地理位置等隐私数据 **/
    @Override
    public boolean canUsePrivacyDataInEEA(Context context) {
        InitCallbacks.log("GDPRProvider", "call canUsePrivacyDataInEEA method ");
        
        // 如果使用UMP，直接返回true
        if (isUseUmp()) {
            return true;
        } else {
            // Outside the EEA no consent is needed, so the result is true. Inside it, needInitSDK
            // decides.
            if (locationInEeaOrUnknown()) {
                return GDPRHelper.getInstance().needInitSDK(context);
            } else {
                return true;
            }
        }
    }

    /** 是否可收集或上传数据 **/
    @Override
    public boolean canCollectDataInEEA(Context context) {
        InitCallbacks.log("GDPRProvider", "call canCollectDataInEEA method ");
        
        if (isUseUmp()) {
            return true; // UMP模式下默认允许
        }
        
        if (locationInEeaOrUnknown()) {
            // 如果用户没有初始化（没有点击接受）或者不允许收集数据
            int stateCode = getGDPRStateCode(context);
            // State codes -1 and 0 (nothing chosen yet), 2 and 3 (refused, with or without
            // personalized ads) do not grant data collection; 12 and 13 both allow it.
            boolean noDataCollection = stateCode <= 0 || stateCode == 2 || stateCode == 3;
            if(noDataCollection) {
                InitCallbacks.log("GDPRProvider", "不可进行数据收集初始化");
            }
            
            return !noDataCollection;
        } else {
            // 不在限制区域内返回true
            return true;
        }
    }

    /** 是否正在显示GDPR弹框 **/
    @Override
    public boolean isShowingGDPRDialog() {
        InitCallbacks.log("GDPRProvider", "call isShowingGDPRDialog method ");
        return showingDialog;
    }

    /** 是否已同意GDPR **/
    @Override
    public boolean isAlreadyAgreedGDPR() {
        InitCallbacks.log("GDPRProvider", "call isAlreadyAgreedGDPR method ");
        // Only stored code 12 counts as agreed. Code 13, which canCollectDataInEEA also accepts,
        // does not.
        return ConsentStore.getInstance().getStateCode(getAppContext()) == 12;
    }

    /** 是否满足GDPR数据处理条件 **/
    @Override
    public boolean isSatisfiedGDPREngagement() {
        InitCallbacks.log("GDPRProvider", "call isSatisfiedGDPREngagement method ");
        // True when either data collection or privacy-data use is not permitted. Under UMP both
        // checks return true, so the result is false.
        return !(canCollectDataInEEA(getAppContext()) && canUsePrivacyDataInEEA(getAppContext()));
    }

    /** 设置UMP回调监听 **/
    @Override
    public void setUmpResultListener(UmpResultListener umpResultListener) {
        UmpHelper.getInstance().setUmpResultListener(umpResultListener);
    }

    /** 是否使用UMP **/
    @Override
    public boolean isUseUmp() {
        
        // 从远程配置读取UMP标志
        if (umpState == -1) {
            //默认使用UMP
            String value = BaseActivityHelper.getOnlineConfigParams(CONFIG_UMP_GDPR);
            // Cached so the online value and the manifest meta-data are read once. For example, a
            // value of "0" gives false, and a value of "1" on an app without APPLICATION_ID
            // meta-data also gives false.
            umpState = NumberUtils.toInt(value, 1);
            hasAdsAppId = hasAdsAppIdMeta(getAppContext());
        }
        return umpState != 0 && hasAdsAppId;  // 只有当umpState不等于0且ADS APP_ID存在时才返回true
    }

    /**
    * 显示启动页GDPR弹框
    * 所有返回的结果都会在 delegate.onComplete 方法中返回
    **/
    @Override
    public void showGDPRInLauncher(Context context, NewGDPRDelegate delegate) {
        InitCallbacks.log("GDPRProvider", "call showGDPRInLauncher method ");
        
        // Context 为空时，无法初始化任何数据或者显示弹框
        if (context == null) {
            if (delegate != null) {
                delegate.onComplete(0, 0, "Context 为空"); //状态码0表示请求直接终止
            }
            return;
        }

        // 如果使用UMP，直接调用UMP方法
        if (isUseUmp()) {
            // UMP reports through the same delegate. launcherDelegate is not stored in this
            // branch.
            UmpHelper.getInstance().showGDPRInLauncher(context, delegate);
        } else {
            // Set before any dialog logs an event, so the launcher pages report FROM_LAUNCHER.
            requestSource = "FROM_LAUNCHER";
            // 需要请求GDPR信息
            if (GDPRHelper.getInstance().needRequestGDPRInfo(context)) {
                // Without a network the request is skipped and the launcher continues with code 0.
                if (NetworkUtils.isConnected(context)) {
                    InitCallbacks.log("GDPRProvider", "开始请求GDPR");
                    // The region answer from requestConsentInfo is 0 for failure, 1 for outside
                    // the EEA and 2 for the EEA. Codes 0 and 1 are passed straight to the delegate
                    // as its second argument.
                    requestConsentInfo(context, new GDPRDelegate() {
                        @Override
                        public void onComplete(final int state, String msg) {
                            // The game helper is told whether the region is the EEA before any
                            // dialog decision is made.
                            UserGameHelper.isRequestLocationInEeaOrUnknownCallback(state == 2);
                            int errorState = state;
                            // state == 2 表示欧盟地区
                            if (state == 2) {
                                // Even inside the EEA, the dialog appears only when ConsentStore
                                // asks for it. Otherwise the result is lowered to 0.
                                if (ConsentStore.getInstance().shouldShowNewGdpr(context)) {
                                    // 确保远程配置已加载（首次加载时会执行）
                                    ensureRemoteConfig(DefaultGdprProvider.this);
                                    
                                    // 检查switch开关
                                    if (DefaultGdprProvider.this.getConfig() != null && DefaultGdprProvider.this.getConfig().switchFlag.equals("0")) {
                                        InitCallbacks.log("GDPRProvider", "【GDPR_Control】switch开关生效，不开启GDPR弹框");
                                        if (delegate != null) {
                                            delegate.onComplete(0, 0, "【GDPR_Control】switch开关生效，不开启GDPR弹框");
                                        }
                                        // Returns before the final delegate call, so the caller
                                        // receives only this one completion.
                                        return;
                                    }

                                    // 根据page配置选择弹框样式
                                    if (DefaultGdprProvider.this.getConfig() != null && DefaultGdprProvider.this.getConfig().pageStyle.equals("2")) {
                                        InitCallbacks.log("GDPRProvider", "【GDPR_Control】page开关生效，进入GDPR样式2弹框");
                                        // Style-2 path: accept is the only click it handles, and
                                        // it reports 12.
                                        showPageStyleDialog(DefaultGdprProvider.this, context);
                                    } else {
                                        // Default path: page 1, which can lead on to the alternate
                                        // page and the company list.
                                        showLauncherDialogFrom(DefaultGdprProvider.this, context);
                                    }
                                    return; // 等待用户行为
                                } else {
                                    errorState = 0;
                                    InitCallbacks.log("GDPRProvider", "不满足NewGDPR 弹窗条件，重置请求状态为0");
                                }
                            } 
                            if (delegate != null) {
                                // Reached for codes 0 and 1 and for EEA answers without a dialog.
                                // The first argument is 0 on every call in this method.
                                delegate.onComplete(0, errorState, msg);
                            }
                        }
                    });
                } else {
                    if (delegate != null) {
                        InitCallbacks.log("GDPRProvider", "网络连接失败，状态码 0");
                        delegate.onComplete(0, 0, "网络连接失败"); 
                    }
                }
            } else {
                // 不需要初始化时，直接回调
                if (delegate != null) {
                    if (ConsentStore.getInstance().shouldShowNewGdpr(context)) {
                        InitCallbacks.log("GDPRProvider", "不需要初始化GDPR，地址不在欧盟区域");
                    } else {
                        InitCallbacks.log("GDPRProvider", "不需要初始化GDPR，已经初始化过GDPR");
                    }
                    delegate.onComplete(0, 1, "不需要初始化GDPR，直接返回."); // 1表示不需要初始化直接返回
                }
            }
            // Stored after the request has been started. The listeners read it when the user
            // clicks, while the request callback uses the delegate it captured. Each non-UMP
            // launcher call replaces it.
            launcherDelegate = delegate;
        }
    }

    // 请求GDPR地区信息
    private void requestConsentInfo(final Context context, final GDPRDelegate delegate) {
        // The caller must pass an Activity. It is checked for finishing only when the answer
        // arrives.
        final Activity activity = (Activity) context;
        // Only the publisher segment of the app ID is sent; see extractSegment.
        String[] ids = new String[]{extractSegment("ca-app-pub-0000000000000000~0000000000")};
        ConsentInformation.getInstance(context).requestConsentInfoUpdate(ids, new ConsentUpdateCallback() {
            @Override
            public void onFailedToUpdateConsentInfo(String error) {
                if (delegate != null) {
                    // Failure reports code 0 along with the library's error text.
                    delegate.onComplete(0, error);
                }
            }

            @Override
            public void onConsentInfoUpdated(boolean isEEA) {
                InitCallbacks.log("GDPRProvider", "初始GDPR成功，是否为欧盟地区:" + isEEA);
                // A finished Activity cannot host the dialog, so the result is 0 rather than 2.
                if (activity == null || activity.isFinishing()) {
                    if (delegate != null) {
                        delegate.onComplete(0, "Activity 为空");
                    }
                } else {
                    if (!isEEA) {
                        if (delegate != null) {
                            // 非欧盟地区，状态码为1
                            delegate.onComplete(1, "非欧盟地区");
                        }
                    } else {
                        // 欧盟地区，状态码为2
                        delegate.onComplete(2, "");
                    }
                }
            }
        });
    }

    // 提取AdMob应用ID中的特定部分
    private static String extractSegment(String input) {
        // 查找从 "pub" 开始到 "~" 结束的部分
        int start = input.indexOf("pub");
        // Returns the text from "pub" up to, but not including, the first "~". For example,
        // "x-pub-12~34" yields "pub-12". When "~" is missing or comes before "pub", start is not
        // less than end and "" is returned.
        int end = input.indexOf("~");
        // 检查 start 和 end 是否有效
        if (start < end) {
            // 提取 start 和 end 之间的子字符串
            return input.substring(start, end);
        } else {
            // 如果 start 和 end 无效，则返回空字符串
            return "";
        }
    }

    /** 显示游戏内GDPR弹框 **/
    @Override
    public void showGDPRInApp(Context context, int state, String customAlertMsg, NewGDPRDelegate delegate) {
        // 如果使用UMP，直接调用UMP方法
        if (isUseUmp()) {
            // UMP shows its own privacy options form. The delegate is not called in this branch.
            UmpHelper.getInstance().showPrivacyOptionsForm(context);
        } else {
            InitCallbacks.log("GDPRProvider", "call showGDPRInApp method ");

            InitCallbacks.log("GDPRProvider", "即将开始展示GDPR弹框");
            
            // 确保远程配置已加载（首次加载时会执行）
            ensureRemoteConfig(this);
            
            // 检查policyDirect开关 - 直接跳转隐私政策
            if (getConfig() != null && getConfig().policyDirect.equals("1")) {
                // Leaves without storing appDelegate or inAppStateCode, so no in-app result is
                // reported.
                gotoPrivacyPolicy(context);
                return;
            }
            
            // 检查是否在限制区域内
            if (locationInEeaOrUnknown()) {
                // Saved before the page is posted, so PolicyListListener can report back with this
                // state and delegate.
                requestSource = "FROM_APP_INNER";
                inAppStateCode = state;
                appDelegate = delegate;
                showCompanyPolicyDialog(context, customAlertMsg, true);
            } else {
                // Outside the region nothing is shown and the delegate is not called.
                InitCallbacks.log("GDPRProvider", "未在GDPR限制区域，不弹框");
            }
        }
    }

    /**
     * 确保远程配置已加载
     */
    public static void ensureRemoteConfig(DefaultGdprProvider provider) {
        // Delegates to loadRemoteConfig, which does nothing once config is set.
        provider.loadRemoteConfig();
    }

    private void loadRemoteConfig() {
        // 如果配置已存在，跳过
        if (config != null) return;
        
        // 读取在线配置字符串
        String value = BaseActivityHelper.getOnlineConfigParams(CONFIG_GDPR_CONTROL);
        String controlStr = NumberUtils.toStr(value, null);
        InitCallbacks.log("GDPRProvider", "【GDPR_Control】【RemoteConfig】" + controlStr);
        
        // 校验控制选项是否合规
        if (!TextUtils.isEmpty(controlStr)) {
            // The format is switch_page_policy_color. For example, "1_2_0_#FF8800" gives
            // switchFlag "1", pageStyle "2" (the style-2 dialog), policyDirect "0" and themeColor
            // "#FF8800". split drops trailing empty parts, so "1_2_0_" has three parts and is
            // rejected.
            String[] params = controlStr.split("_");
            if (params.length == 4) {
                config = new GdprConfig(params[0], params[1], params[2], params[3]);
                // The button color is set only when a config is accepted. With a bad or absent
                // value, config stays null and the next call reads the online value again.
                GdprPage.buttonColor = resolveThemeColor();
            } else {
                InitCallbacks.log("GDPRProvider", "【bad】【GDPR_Control】wrong format.");
            }
        } else {
            InitCallbacks.log("GDPRProvider", "【NO】【GDPR_Control】 config.");
        }
    }

    private GdprConfig getConfig() {
        return config;
    }

    /**
     * 计算最终生效的主题颜色
     * 如果远程配置存在并且颜色格式正确，则使用远程颜色
     * 否则回退到默认颜色#4159EB
     * @return 颜色
     */
    private String resolveThemeColor() {
        // main color
        if (config != null) {
            String color = config.themeColor;
            // Accepts #RRGGBB or #RGB. "#fff" matches, while "#ffff" or "fff" falls back to the
            // default.
            String p = "^#([0-9a-fA-F]{6}|[0-9a-fA-F]{3})$";
            if (!TextUtils.isEmpty(color) && color.matches(p)) {
                InitCallbacks.log("GDPRProvider", "【GDPR_Control】color颜色生效，使用在线主题颜色 " + color);
                return color;
            } else {
                // invalid main color
                InitCallbacks.log("GDPRProvider", "【GDPR_Control】【bad】color颜色值格式有问题， 有问题的颜色 " + color);
            }
        }

        return DEFAULT_THEME_COLOR;
    }

    // 显示GDPR样式2弹框
    private void showConfirmDialog(final Context context) {

        // The dialog work is posted to the UI thread of the Activity the caller passed.
        final Activity activity = (Activity) (context);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 创建并显示GDPR同意对话框
                GdprStylePage customAlert = new GdprStylePage(context, new AlertDialogBase.AlertConfig() {
                    @Override
                    public boolean onClick(int which, int extra) {
                        // Only extra 1 (accept) is handled. Any other click changes nothing but
                        // still returns true.
                        if (extra == 1) {
                            ConsentStore.getInstance().setAllowCollectData(getContext(DefaultGdprProvider.this), true);
                            ConsentStore.getInstance().setAllowPersonalizedAds(getContext(DefaultGdprProvider.this), true);
                            InitCallbacks.log("GDPRProvider", "用户保存GDPR设置 Allow Collect Data == true, Allow Ads Personalized == true.");
                            showingDialog = false;
                            // Marks the launcher dialog as shown, as the other launcher accept
                            // handlers do.
                            GDPRHelper.getInstance().saveLauncherActShowFlag(context);

                            if (getLauncherDelegate(DefaultGdprProvider.this) != null) {
                                getLauncherDelegate(DefaultGdprProvider.this).onComplete(0, 12, null);
                            }

                            logGdprEvent("4", "confirmation", "TYPE_ALLOW_BOTH");

                        }

                        return true;
                    }

                    @Override
                    public void onDismiss() {
                    }
                });
                customAlert.showDialog(); // 显示对话框

                logGdprEvent("4", "show", null);
            }
        });
    }

    // 显示GDPR样式2弹框
    public static void showPageStyleDialog(DefaultGdprProvider gdprProvider, Context context) {
        gdprProvider.showConfirmDialog(context);
    }

    private void showLauncherDialog(Context context) {
        // Set before posting, so isShowingGDPRDialog is already true while the task waits in the
        // UI queue.
        showingDialog = true;
        Activity activity = (Activity) (context);
        activity.runOnUiThread(new TopDialogTask(DefaultGdprProvider.this, context));
    }

    // 展示公司列表
    private void showCompanyPolicyDialog(Context context, String customAlertMsg, boolean isInApp) {
        Activity activity = (Activity) (context);
        // isInApp decides whether PolicyListListener reports to appDelegate or launcherDelegate,
        // and whether the current consent preselects the toggles.
        activity.runOnUiThread(new PolicyListTask(DefaultGdprProvider.this, isInApp, context, customAlertMsg));
    }

    // 显示启动页备用弹框
    private void showAltLauncherDialog(Context context) {
        Activity activity = (Activity) (context);
        // The alternate page is reached from page 1 on a non-accept click and from the company
        // list on back.
        activity.runOnUiThread(new AltDialogTask(DefaultGdprProvider.this, context));
    }

    /**
     * 直接显示隐私政策页面
     */
    private void gotoPrivacyPolicy(Context context) {
        PrivacyHelper.gotoPrivacyPolicyStatic((Activity)context);
    }

    // 获取Context，引用为空时使用Application Context
    private Context getAppContext() {
        if (contextRef != null) {
            // May be null once the weakly held Context has been collected.
            return contextRef.get();
        } else {
            // Used only when init was never called.
            contextRef = new WeakReference<>(UserAppHelper.curApp().getApplicationContext());
            return contextRef.get();
        }
    }

    // 读取公司列表JSON配置文件
    public String readCompaniesJson() throws IOException {
        StringBuilder stringBuilder = new StringBuilder();

        // IOException, for example from a missing asset, propagates to the caller. PolicyListTask
        // catches it.
        AssetManager assetManager =  getAppContext().getAssets();
        // Reads GDPR.json from assets; lines are concatenated without separators, which is fine
        // for JSON.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(assetManager.open("GDPR.json")))) {
            String line;
            while ((line = reader.readLine()) != null) {
                stringBuilder.append(line);
            }
        }

        return stringBuilder.toString();
    }

    public static void openPolicyLink(Activity activity, String name, String url, String raw) {
        // Nothing opens for a missing or finishing Activity. Otherwise url is shown in a web view
        // titled with name.
        if (activity == null || activity.isFinishing()) return;
        WebOpener.openInWebView(activity, url, name);
    }

    /** 判断是否配置 ADS APP_ID **/
    private boolean hasAdsAppIdMeta(Context context) {
        // Without a Context the check cannot run, so the ID is assumed present.
        if (context == null) return true;
        String value = "";
        try {
            ApplicationInfo ai = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (ai != null && ai.metaData != null) {
                value = ai.metaData.getString("com.google.android.gms.ads.APPLICATION_ID");
            }
        } catch (Exception ignored) {
        }
        // Missing meta-data, an empty value or any lookup failure leaves value empty and gives
        // false.
        return !TextUtils.isEmpty(value);
    }

    // 事件上报方法 统一处理所有GDPR相关事件埋点
    public void logGdprEvent(String page, String type, String agreeResult) {
        // The optional fields are added only when non-null, so show events carry no agreeResult.
        HashMap<String, Object> params = new HashMap<>();
        params.put("page", page);  // 页面标识: 1=启动页弹框, 2=启动页备用弹框, 3=公司列表弹框, 4=样式2弹框
        params.put("requestType", this.requestSource);  // 请求来源: FROM_LAUNCHER/FROM_APP_INNER
        
        // 添加可选参数
        if(type != null) {
            params.put("type", type);  // 操作类型: show/goForward/goBack/confirmation
        }
        if(agreeResult != null) {
            params.put("agreeResult", agreeResult);  // 选项类型: TYPE_ALLOW_BOTH/TYPE_ALLOW_DATA_COLLECTION等
        }
        
        // All events go under the single name new_gdpr_dialog and are told apart by page and type.
        StatisticHelper.trackEvent("new_gdpr_dialog", params, 1);
    }


    /**
     * These static helpers expose private members to the task and listener classes in this
     * package. Those classes hold the provider but cannot reach its private fields.
     */
    public static void showLauncherDialogFrom(DefaultGdprProvider gdprProvider, Context context) {
        gdprProvider.showLauncherDialog(context);
    }



    public static void gotoPrivacyPolicyFrom(DefaultGdprProvider gdprProvider, Context context) {
        gdprProvider.gotoPrivacyPolicy(context);
    }


    public static void showAltLauncherDialogFrom(DefaultGdprProvider gdprProvider, Context context) {
        gdprProvider.showAltLauncherDialog(context);
    }

    public static void showPolicyDialogFrom(DefaultGdprProvider gdprProvider, Context context,
                                             String title, boolean inApp) {
        gdprProvider.showCompanyPolicyDialog(context, title, inApp);
    }


    public static Context getContext(DefaultGdprProvider gdprProvider) {
        return gdprProvider.getAppContext();
    }

    public static NewGDPRDelegate getLauncherDelegate(DefaultGdprProvider gdprProvider) {
        return gdprProvider.launcherDelegate;
    }




    public static int getInAppStateCode(DefaultGdprProvider gdprProvider) {
        return gdprProvider.inAppStateCode;
    }

    public static NewGDPRDelegate getAppDelegate(DefaultGdprProvider gdprProvider) {
        return gdprProvider.appDelegate;
    }

    public static boolean setShowingDialog(DefaultGdprProvider gdprProvider, boolean state) {
        // Returns the value just stored.
        return gdprProvider.showingDialog = state;
    }
}
