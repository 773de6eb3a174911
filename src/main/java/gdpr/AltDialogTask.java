/*
 * Shows the alternate consent page wired to AltDialogListener, then logs a page 2 show event.
 * showAltLauncherDialog posts it to the UI thread.
 */
package gdpr;

import android.content.Context;

import com.common.gdpr.ui.customAlert.GdprNoticePage;

/**
 * 备用GDPR弹框任务类（page 2）
 * 当第一个弹框未点击接受时显示的替代弹框
 */
public class AltDialogTask implements Runnable {
    public final DefaultGdprProvider provider;
    public final Context context;

    public AltDialogTask(DefaultGdprProvider provider, Context context) {
        this.provider = provider;
        this.context = context;
    }

    @Override
    public void run() {
        // 创建并显示GDPR提示对话框
        new GdprNoticePage(context, new AltDialogListener(this)).showDialog();

        // Logged after showDialog returns, using whatever request source the provider currently
        // holds.
        provider.logGdprEvent("2", "show", null);
    }
}
