package gdpr;

import com.common.gdpr.ui.customAlert.GdprConsentPage;

/**
 * Checkbox changes are ignored; selections are read from the click code in PolicyListListener.
 */
public class PolicyListCloseListener implements GdprConsentPage.CheckChangeListener {
    public final PolicyListTask task;

    public PolicyListCloseListener(PolicyListTask task) {
        this.task = task;
    }

    @Override
    public void onCheckChanged(int i, boolean b) {

    }
}
