/*
 * Receives toggle changes from the page-1 consent dialog and ignores them. Only the button click,
 * handled by TopDialogListener, records consent.
 */
package gdpr;

import com.common.gdpr.ui.customAlert.GdprConsentPage;

public class TopDialogCheckListener implements GdprConsentPage.CheckChangeListener {
    public final TopDialogTask task;

    public TopDialogCheckListener(TopDialogTask task) {
        this.task = task;
    }

    @Override
    public void onCheckChanged(int which, boolean isChecked) {
    }
}
