/*
 * Web view client that logs page start, finish, load errors, SSL errors and link navigation and
 * reports each to a WebViewCallback. Start and finish notify the callback before delegating to the
 * base client. Neither error overload calls the base client, and SSL errors reach the base client
 * only when there is no callback.
 */
package webview;

import webcallback.WebViewCallback;
import webclient.BaseWebViewClient;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.common.common.utils.LogUtil;

public class WebViewClientImpl extends BaseWebViewClient {
    /**
     * May be null; each handler checks it before use.
     */
    WebViewCallback callback;

    public WebViewClientImpl(WebViewCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        LogUtil.d("MyWebViewClient", "onPageFinished....> " + url);
        if (callback != null) {
            callback.onPageFinished(url);
        }
        super.onPageFinished(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        LogUtil.d("MyWebViewClient", "onPageStarted....> " + url);
        if (callback != null) {
            callback.onPageStarted(url);
        }
        super.onPageStarted(view, url, favicon);
    }

    // 页面加载错误会调用这个函数（网络问题等）
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        LogUtil.d("MyWebViewClient", "onReceivedError old....> " + errorCode);
        if (callback != null) {
            callback.onError();
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        LogUtil.d("MyWebViewClient", "onReceivedSslError....> ");
        if (callback != null) {
            // The callback receives the handler and so decides whether the load proceeds or is
            // cancelled.
            callback.onSslError(handler);
        } else {
            super.onReceivedSslError(view, handler, error);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        LogUtil.d("MyWebViewClient", "shouldOverrideUrlLoading....> " + url);
        if (callback != null) {
            // The callback also gets the WebView, so it can load the URL itself.
            callback.overrideUrlLoading(view, url);
        }
        // Returning true means the WebView never loads the URL itself. Navigation happens only if
        // the callback loads it; without a callback the WebView loads it.
        return callback != null;
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        LogUtil.d("MyWebViewClient", "onReceivedError new ....> ");
        // Only the page itself failing is an error; a failed image or favicon is not.
        if (callback != null && request.isForMainFrame()) {
            callback.onError();
        }
    }


}
