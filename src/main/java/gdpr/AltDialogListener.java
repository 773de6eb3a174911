/*
 * Handles clicks on the alternate launcher page shown by AltDialogTask. Accept (extra 1) saves
 * both consents in ConsentStore, clears the showing flag, marks the launcher dialog as shown and
 * reports 12 to the launcher delegate, then logs a page 2 confirmation. Any other click logs
 * goForward and opens the company list in launcher mode with no title.
 */
package gdpr;

import com.common.common.utils.InitCallbacks;
import com.common.gdpr.ui.customAlert.AlertDialogBase;
import com.google.ads.consent.GDPRHelper;

import consent.ConsentStore;

public class AltDialogListener implements AlertDialogBase.AlertConfig {
    public final AltDialogTask task;

    public AltDialogListener(AltDialogTask task) {
        this.task = task;
    }

    @Override
    public boolean onClick(int which, int extra) {
        if (extra == 1) {
            ConsentStore.getInstance().setAllowCollectData(DefaultGdprProvider.getContext(task.provider), true);
            ConsentStore.getInstance().setAllowPersonalizedAds(DefaultGdprProvider.getContext(task.provider), true);
            DefaultGdprProvider.setShowingDialog(task.provider, false);
            GDPRHelper.getInstance().saveLauncherActShowFlag(task.context);
            
            // The delegate is read from the provider at click time because showGDPRInLauncher
            // stores it only after starting the request.
            if (DefaultGdprProvider.getLauncherDelegate(task.provider) != null) {
                DefaultGdprProvider.getLauncherDelegate(task.provider).onComplete(0, 12, null);
            }
            
            InitCallbacks.log("GDPRProvider", "用户保存GDPR设置 Allow Collect Data == true, Allow Ads Personalized == true.");
            task.provider.logGdprEvent("2", "confirmation", "TYPE_ALLOW_BOTH");
        } else {
            task.provider.logGdprEvent("2", "goForward", null);
            // Passing inApp false means a later save there reports to the launcher delegate, and a
            // back click there returns to this page.
            DefaultGdprProvider.showPolicyDialogFrom(task.provider, task.context, null, false);
        }
        return true;
    }

    @Override
    public void onDismiss() {
    }
}
