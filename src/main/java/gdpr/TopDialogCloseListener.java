package gdpr;

import com.common.gdpr.ui.customAlert.GdprConsentPage;

/**
 * Checkbox changes on the first page are ignored; only the click result matters.
 */
public class TopDialogCloseListener implements GdprConsentPage.CheckChangeListener {
    public final TopDialogTask task;

    public TopDialogCloseListener(TopDialogTask task) {
        this.task = task;
    }

    @Override
    public void onCheckChanged(int which, boolean isChecked) {
    }
}
