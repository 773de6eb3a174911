/*
 * Receives toggle changes from the company-list page and ignores them. The chosen values reach
 * PolicyListListener packed into the click code.
 */
package gdpr;

import com.common.gdpr.ui.customAlert.GdprConsentPage;

public class PolicyListCheckListener implements GdprConsentPage.CheckChangeListener {
    public final PolicyListTask task;

    public PolicyListCheckListener(PolicyListTask task) {
        this.task = task;
    }

    @Override
    public void onCheckChanged(int which, boolean isChecked) {

    }
}
