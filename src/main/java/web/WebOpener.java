package web;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.common.common.utils.LogUtil;

/**
 * Opens a web page, in the browser or in the app's own web page (WebPageActivity).
 */
public class WebOpener {
    private static final String TAG = "COM-WebOpener";

    public static void openInBrowser(Context context, String url) {
        start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void openInWebView(Context context, String url, String title) {
        Intent intent = new Intent(context, WebPageActivity.class);
        intent.putExtra(WebPageActivity.EXTRA_URL, url);
        intent.putExtra(WebPageActivity.EXTRA_TITLE, title);
        start(context, intent);
    }

    private static void start(Context context, Intent intent) {
        // Callers may pass the Application, which starts activities only in a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtil.d(TAG, "nothing opens " + intent.getData() + ": " + e);
        }
    }
}
