/*
 * Opens the privacy policy of a company tapped in the company list, in a web view titled with the
 * company name. The context of the owning PolicyListTask must be an Activity.
 */
package gdpr;

import android.app.Activity;

import com.common.common.utils.InitCallbacks;
import com.common.gdpr.SdkListAdapter;
import com.common.gdpr.ui.customAlert.GdprPrivacyPage;

/**
 * 公司列表项点击事件监听器
 * 用户点击某个公司时，打开该公司的隐私政策链接
 */
public class PolicyLinkClickListener implements GdprPrivacyPage.ItemClickListener {
    public final PolicyListTask task;

    public PolicyLinkClickListener(PolicyListTask task) {
        this.task = task;
    }

    @Override
    public void onItemSelected(SdkListAdapter.SdkItem item, int position) {
        InitCallbacks.log("GDPRProvider", "Company == " + item.getName() + ",Link == " + item.getUrl());
        // The same URL fills both link arguments, and openPolicyLink reads the url one.
        DefaultGdprProvider.openPolicyLink((Activity) task.context, item.getName(),
                item.getUrl(), item.getUrl());
    }
}
