/*
 * Handles clicks on the page-1 launcher dialog opened by TopDialogTask. Accept (extra 1) stores
 * both consents, clears the showing flag, marks the launcher dialog as shown and reports 12 to the
 * launcher delegate. Any other click logs goForward and moves to the alternate dialog, from which
 * the company list can be reached.
 */
package gdpr;

import com.common.common.utils.InitCallbacks;
import com.common.gdpr.ui.customAlert.AlertDialogBase;
import com.google.ads.consent.GDPRHelper;

import consent.ConsentStore;

public class TopDialogListener implements AlertDialogBase.AlertConfig {
    public final TopDialogTask task;

    public TopDialogListener(TopDialogTask task) {
        this.task = task;
    }

    @Override
    public boolean onClick(int which, int extra) {
        if (extra == 1) {
            ConsentStore.getInstance().setAllowCollectData(DefaultGdprProvider.getContext(task.provider), true);
            ConsentStore.getInstance().setAllowPersonalizedAds(DefaultGdprProvider.getContext(task.provider), true);
            DefaultGdprProvider.setShowingDialog(task.provider, false);
            GDPRHelper.getInstance().saveLauncherActShowFlag(task.context);
            InitCallbacks.log("GDPRProvider", "用户保存GDPR设置 Allow Collect Data == true, Allow Ads Personalized == true.");
            
            if (DefaultGdprProvider.getLauncherDelegate(task.provider) != null) {
                DefaultGdprProvider.getLauncherDelegate(task.provider).onComplete(0, 12, null);
            }
            task.provider.logGdprEvent("1", "confirmation", "TYPE_ALLOW_BOTH");
        } else {
            task.provider.logGdprEvent("1", "goForward", null);
            // The launcher delegate gets no result here. It waits for a choice on a later page.
            DefaultGdprProvider.showAltLauncherDialogFrom(task.provider, task.context);
        }
        return true;
    }

    @Override
    public void onDismiss() {
    }
}
