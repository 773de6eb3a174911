package webcallback;

import android.net.Uri;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebView;

/**
 * What a web page shows of its WebView's events (WebViewClientImpl, WebChromeClientImpl).
 */
public interface WebViewCallback {
    void showAlert(String message);

    void updateTitle(String title);

    void showFileChooserCallback(ValueCallback<Uri[]> filePathCallback);

    void onPageFinished(String url);

    void onPageStarted(String url);

    void onError();

    void onSslError(SslErrorHandler handler);

    void overrideUrlLoading(WebView view, String url);
}
