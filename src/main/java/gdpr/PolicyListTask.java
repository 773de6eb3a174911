/*
 * Builds and shows the company-list consent page. It reads GDPR.json through the provider, turns
 * each company entry into a list item and chooses the initial toggle values. It then wires the
 * page to PolicyListListener for button clicks, PolicyListCheckListener for toggle changes and
 * PolicyLinkClickListener for company taps. A page 3 show event is logged after the dialog is
 * shown.
 */
package gdpr;

import android.content.Context;
import android.util.Log;

import com.common.gdpr.SdkListAdapter;
import com.common.gdpr.ui.customAlert.GdprPrivacyPage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PolicyListTask implements Runnable {
    public final DefaultGdprProvider provider;
    public final boolean inApp;
    public final Context context;
    /**
     * Optional message for the page. It is null when the page is reached from the alternate
     * launcher dialog.
     */
    public final String title;

    public PolicyListTask(DefaultGdprProvider provider, boolean inApp, Context context, String title) {
        this.provider = provider;
        this.inApp = inApp;
        this.context = context;
        this.title = title;
    }

    @Override
    public void run() {
        // 准备公司列表数据（从JSON文件读取）
        List<SdkListAdapter.SdkItem> sdkList = new ArrayList<>();
        // Stays null if the asset is missing or is not valid JSON. The page then opens with an
        // empty list.
        JSONArray companies = null;
        try {
            // Expects an object whose "companies" array holds objects with "company_name" and
            // "policy_url".
            JSONObject jsonObj = new JSONObject(provider.readCompaniesJson());
            companies = jsonObj.getJSONArray("companies");
            Log.d("", "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 解析JSON数据，构建公司列表
        if (companies != null) {
            for (int i = 0; i < companies.length(); i++) {
                // Each entry is parsed on its own, so an entry missing a key is skipped without
                // dropping the rest.
                try {
                    JSONObject cobj = (JSONObject) companies.get(i);
                    String name = (String) cobj.get("company_name");
                    String url = (String) cobj.get("policy_url");
                    SdkListAdapter.SdkItem item = new SdkListAdapter.SdkItem();
                    item.setName(name);
                    item.setUrl(url);
                    sdkList.add(item);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // Launcher calls start with both options on. In-app calls show the user's current consent.
        boolean isPersonalizedAds = true;
        boolean isDataCollection = true;
        
        // 应用内调用时根据当前GDPR状态设置选项
        if (inApp) {
            isPersonalizedAds = provider.isAllowShowPersonalAds(context);
            isDataCollection = provider.canCollectDataInEEA(context);
        }

        // 创建并显示GDPR隐私公司列表对话框
        new GdprPrivacyPage(context,
                isPersonalizedAds,           // 是否可展示个性化广告
                isDataCollection,            // 是否可收集数据
                title,
                sdkList,           // 公司列表数据
                new PolicyListListener(this),
                new PolicyListCheckListener(this),
                new PolicyLinkClickListener(this)).showDialog();

        provider.logGdprEvent("3", "show", null);
    }
}
