/*
 * Handles button clicks on the company-list page. It decodes the click code into two consent
 * choices, saves them in ConsentStore, reports a state code to the in-app or launcher delegate
 * chosen by task.inApp, and logs the choice as page 3. A back click instead reports 4 in-app, or
 * sends the launcher flow back to the alternate dialog.
 */
package gdpr;

import com.common.common.utils.InitCallbacks;
import com.common.gdpr.ui.customAlert.AlertDialogBase;
import com.google.ads.consent.GDPRHelper;

import consent.ConsentStore;

import java.util.Locale;

public class PolicyListListener implements AlertDialogBase.AlertConfig {
    public final PolicyListTask task;

    public PolicyListListener(PolicyListTask task) {
        this.task = task;
    }

    @Override
    public boolean onClick(int which, int extra) {
        // Code 1000 opens the privacy policy and returns false, leaving the choices unsaved.
        if (extra == 1000) {
            DefaultGdprProvider.gotoPrivacyPolicyFrom(task.provider, task.context);
            return false;
        } else if (extra == 0 || extra >= 10) {
            // The code packs both choices: remainder 10 after dividing by 100 means data
            // collection, and a quotient of 1 means personalized ads. 110 gives both and reports
            // 12. 10 gives data only and reports 13. 100 gives ads only and reports 2. 0 gives
            // neither and reports 3.
            boolean isDataCollection = extra % 100 == 10;
            boolean isPersonalizedAds = extra / 100 == 1;
            
            ConsentStore.getInstance().setAllowCollectData(DefaultGdprProvider.getContext(task.provider), isDataCollection);
            ConsentStore.getInstance().setAllowPersonalizedAds(DefaultGdprProvider.getContext(task.provider), isPersonalizedAds);
            // Cleared on every save, whether in-app or launcher.
            DefaultGdprProvider.setShowingDialog(task.provider, false);

            if (task.inApp) {
                if (DefaultGdprProvider.getAppDelegate(task.provider) != null) {
                    if (!isDataCollection) {
                        if (isPersonalizedAds) {
                            // The first argument echoes the state that was given to showGDPRInApp.
                            DefaultGdprProvider.getAppDelegate(task.provider).onComplete(DefaultGdprProvider.getInAppStateCode(task.provider), 2, null);
                        } else {
                            DefaultGdprProvider.getAppDelegate(task.provider).onComplete(DefaultGdprProvider.getInAppStateCode(task.provider), 3, null);
                        }
                    } else {
                        if (isPersonalizedAds) {
                            DefaultGdprProvider.getAppDelegate(task.provider).onComplete(DefaultGdprProvider.getInAppStateCode(task.provider), 12, null);
                        } else {
                            DefaultGdprProvider.getAppDelegate(task.provider).onComplete(DefaultGdprProvider.getInAppStateCode(task.provider), 13, null);
                        }
                    }
                }
            } else {
                // Launcher saves also mark the launcher dialog as shown; in-app saves do not.
                GDPRHelper.getInstance().saveLauncherActShowFlag(task.context);
                if (DefaultGdprProvider.getLauncherDelegate(task.provider) != null) {
                    if (!isDataCollection) {
                        if (isPersonalizedAds) {
                            DefaultGdprProvider.getLauncherDelegate(task.provider).onComplete(0, 2, null);
                        } else {
                            DefaultGdprProvider.getLauncherDelegate(task.provider).onComplete(0, 3, null);
                        }
                    } else {
                        if (isPersonalizedAds) {
                            DefaultGdprProvider.getLauncherDelegate(task.provider).onComplete(0, 12, null);
                        } else {
                            DefaultGdprProvider.getLauncherDelegate(task.provider).onComplete(0, 13, null);
                        }
                    }
                }
            }

            InitCallbacks.log("GDPRProvider", String.format(Locale.ENGLISH,
                    "用户保存GDPR设置 Allow Collect Data == %s, Allow Ads Personalized == %s.",
                    (isDataCollection ? "true" : "false"), (isPersonalizedAds ? "true" : "false")));

            // agreeResult names the same four cases as the state codes.
            if (isDataCollection && isPersonalizedAds) {
                task.provider.logGdprEvent("3", "confirmation", "TYPE_ALLOW_BOTH");
            } else if (isDataCollection) {
                task.provider.logGdprEvent("3", "confirmation", "TYPE_ALLOW_DATA_COLLECTION");
            } else if (isPersonalizedAds) {
                task.provider.logGdprEvent("3", "confirmation", "TYPE_ALLOW_PA_ONLY");
            } else {
                task.provider.logGdprEvent("3", "confirmation", "NOT_ALLOW_BOTH");
            }
        } else if (extra == 0 || extra < 10) {
            if (task.inApp) {
                if (DefaultGdprProvider.getAppDelegate(task.provider) != null) {
                    // Code 4 reports that the in-app page was left without saving.
                    DefaultGdprProvider.getAppDelegate(task.provider).onComplete(DefaultGdprProvider.getInAppStateCode(task.provider), 4, null);
                }
                task.provider.logGdprEvent("3", "goBack", null);
            } else {
                task.provider.logGdprEvent("3", "goBack", null);
                // The launcher flow has no result yet, so it returns to the alternate dialog
                // instead of completing.
                DefaultGdprProvider.showAltLauncherDialogFrom(task.provider, task.context);
            }
        }

        return true;
    }

    @Override
    public void onDismiss() {
    }
}
