/*
 * Shows the first launcher consent page, with its buttons handled by TopDialogListener and its
 * toggles by TopDialogCheckListener. DefaultGdprProvider posts it to the UI thread after setting
 * showingDialog. A page 1 show event is logged once showDialog returns.
 */
package gdpr;

import android.content.Context;

import com.common.gdpr.ui.customAlert.GdprConsentPage;

/**
 * 启动页GDPR弹框任务类（page 1）
 */
public class TopDialogTask implements Runnable {
    public final DefaultGdprProvider provider;
    public final Context context;

    public TopDialogTask(DefaultGdprProvider provider, Context context) {
        this.provider = provider;
        this.context = context;
    }

    @Override
    public void run() {
        new GdprConsentPage(context, true, true,
                new TopDialogListener(this),
                new TopDialogCheckListener(this)).showDialog();

        provider.logGdprEvent("1", "show", null);
    }
}
