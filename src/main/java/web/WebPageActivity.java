package web;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.common.common.R;

import webcallback.WebViewCallback;
import webchrome.WebChromeClientImpl;
import webview.WebViewClientImpl;

/**
 * The app's own web page: a title over a WebView whose clients report to this page. Extras:
 * "url", "title" (the page's own title shows when empty) and "offlineUrl", shown when the url is
 * empty or fails to load.
 */
public class WebPageActivity extends Activity implements WebViewCallback {
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_OFFLINE_URL = "offlineUrl";
    static final int REQUEST_FILE = 7001;

    protected TextView titleView;
    protected WebView webView;
    private ProgressBar progress;
    private ValueCallback<Uri[]> fileCallback;
    private boolean offlineShown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        titleView = new TextView(this);
        titleView.setPadding(pad, pad, pad, pad);
        titleView.setTextSize(18);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setText(getIntent().getStringExtra(EXTRA_TITLE));
        progress = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        progress.setIndeterminate(true);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClientImpl(this));
        webView.setWebChromeClient(new WebChromeClientImpl(this));
        root.addView(titleView);
        root.addView(progress);
        root.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        String url = pageUrl();
        if (TextUtils.isEmpty(url)) {
            onError();
        } else {
            webView.loadUrl(url);
        }
    }

    protected String pageUrl() {
        return getIntent().getStringExtra(EXTRA_URL);
    }

    @Override
    public void showAlert(String message) {
        new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
    }

    @Override
    public void updateTitle(String title) {
        if (TextUtils.isEmpty(getIntent().getStringExtra(EXTRA_TITLE))) {
            titleView.setText(title);
        }
    }

    @Override
    public void showFileChooserCallback(ValueCallback<Uri[]> filePathCallback) {
        if (fileCallback != null) {
            fileCallback.onReceiveValue(null);
        }
        fileCallback = filePathCallback;
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*");
        try {
            startActivityForResult(Intent.createChooser(pick, null), REQUEST_FILE);
        } catch (ActivityNotFoundException e) {
            onActivityResult(REQUEST_FILE, RESULT_CANCELED, null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_FILE && fileCallback != null) {
            Uri file = resultCode == RESULT_OK && data != null ? data.getData() : null;
            fileCallback.onReceiveValue(file == null ? null : new Uri[]{file});
            fileCallback = null;
        }
    }

    @Override
    public void onPageFinished(String url) {
        progress.setVisibility(View.GONE);
    }

    @Override
    public void onPageStarted(String url) {
        progress.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the offline page once, if there is one; else says the page could not load.
     */
    @Override
    public void onError() {
        String offlineUrl = getIntent().getStringExtra(EXTRA_OFFLINE_URL);
        if (!offlineShown && !TextUtils.isEmpty(offlineUrl)) {
            offlineShown = true;
            webView.loadUrl(offlineUrl);
        } else {
            progress.setVisibility(View.GONE);
            Toast.makeText(this, R.string.web_page_error, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onSslError(SslErrorHandler handler) {
        handler.cancel();
        onError();
    }

    /**
     * Web links load here; other schemes (mailto:, market:, ...) go to the app that takes them.
     */
    @Override
    public void overrideUrlLoading(WebView view, String url) {
        String scheme = Uri.parse(url).getScheme();
        if ("http".equals(scheme) || "https".equals(scheme) || "file".equals(scheme)) {
            view.loadUrl(url);
        } else {
            WebOpener.openInBrowser(this, url);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
