package webclient;

import android.webkit.WebViewClient;

/**
 * The base of the app's WebView clients.
 */
public class BaseWebViewClient extends WebViewClient {
}
