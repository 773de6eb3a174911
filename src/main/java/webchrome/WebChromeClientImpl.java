/*
 * Chrome client that logs and then hands JavaScript alerts, page titles and file-chooser requests
 * from a WebView to a WebViewCallback. Each handler still completes its job when no callback was
 * given: alerts are cancelled and file requests answered with null.
 */
package webchrome;

import webcallback.WebViewCallback;

import android.net.Uri;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.common.common.utils.LogUtil;

public class WebChromeClientImpl extends WebChromeClient {
    /**
     * May be null; every handler checks it before forwarding.
     */
    WebViewCallback callback;

    public WebChromeClientImpl(WebViewCallback callback) {
        this.callback = callback;
    }

    /**
     * 将 alert 内容交给回调显示，并取消原生对话框。
     */
    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        LogUtil.d("MyWebChromeClient", "onJsAlert....> " + message);

        // A null message is not forwarded, but the alert is still cancelled below, so the page's
        // alert call returns either way.
        if (message != null) {
            if (callback != null) {
                callback.showAlert(message);
            }
        }
        result.cancel();
        return true;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        LogUtil.d("MyWebChromeClient", "onReceivedTitle....> " + title);
        if (callback != null) {
            // The title is forwarded unchanged, with no null check on the title itself.
            callback.updateTitle(title);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        LogUtil.d("MyWebChromeClient", "onShowFileChooser....> ");
        if (callback != null) {
            callback.showFileChooserCallback(filePathCallback);
        } else {
            filePathCallback.onReceiveValue(null);
        }
        // Returning true means the app owns this request. Whoever receives filePathCallback must
        // invoke it, passing null to cancel; without a callback it is cancelled here.
        return true;
    }

}
