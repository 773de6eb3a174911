package support;

import android.app.Activity;
import android.text.TextUtils;

import com.common.common.ConfigHelper;
import com.common.common.R;
import com.common.common.utils.LogUtil;

import web.WebOpener;

/**
 * The feedback page: the web page at the local setting "feedbackUrl", opened in the app's own
 * web page.
 */
public class FeedbackHelper {
    private static final String TAG = "COM-FeedbackHelper";

    public static void openFeedback(Activity activity) {
        String url = ConfigHelper.getString("feedbackUrl", "");
        if (TextUtils.isEmpty(url)) {
            LogUtil.d(TAG, "no feedback page configured");
            return;
        }
        WebOpener.openInWebView(activity, url, activity.getString(R.string.setting_feedback));
    }
}
