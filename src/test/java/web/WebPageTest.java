/*
 * Tests WebOpener and WebPageActivity. Opening in the browser sends an ACTION_VIEW intent with the
 * new-task flag. Opening in the app starts WebPageActivity, whose layout holds the title, the
 * progress view and the WebView as children 0, 1 and 2. The tests call the WebView's clients
 * directly, as a WebView would, and read the effects through Robolectric shadows: last loaded URL,
 * started activities, results, toasts and dialogs. Clients built with null instead of a page let
 * the WebView load links itself and cancel certificate errors and file choosing.
 */
package web;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import webchrome.WebChromeClientImpl;
import webview.WebViewClientImpl;

/**
 * Web pages open in the browser or in the app's own web page, whose WebView clients
 * report the page's title, loading, errors, alerts, links and file choosing to it.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Goes through WebOpener so the intent carries the url and title it sets. The offlineUrl extra
     * is added afterwards, since openInWebView takes none, and the activity is then built from
     * that intent.
     */
    private WebPageActivity open(String url, String title, String offlineUrl) {
        WebOpener.openInWebView(app, url, title);
        Intent intent = shadowOf(app).getNextStartedActivity();
        // The intent is started from the application context rather than an activity, which
        // Android allows only with FLAG_ACTIVITY_NEW_TASK.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        intent.putExtra("offlineUrl", offlineUrl);
        return Robolectric.buildActivity(WebPageActivity.class, intent).setup().get();
    }

    /**
     * The activity's own layout is the first child of the content frame; the tests depend on its
     * children being ordered title, progress, WebView.
     */
    private static ViewGroup root(Activity page) {
        return (ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void browserGetsTheUrlInANewTask() {
        WebOpener.openInBrowser(app, "https://example.com/a");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://example.com/a", intent.getDataString());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void webPageShowsWhatItsClientsReport() {
        // The title is empty, so the title view shows only what the chrome client reports later.
        WebPageActivity page = open("https://example.com/a", "", "file:///android_asset/privacy.html");
        TextView title = (TextView) root(page).getChildAt(0);
        View progress = root(page).getChildAt(1);
        WebView web = (WebView) root(page).getChildAt(2);
        assertEquals("https://example.com/a", shadowOf(web).getLastLoadedUrl());
        WebViewClient client = shadowOf(web).getWebViewClient();
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        assertTrue(client instanceof WebViewClientImpl);
        assertTrue(chrome instanceof WebChromeClientImpl);

        // onPageStarted shows the progress view, and onPageFinished hides it again.
        client.onPageStarted(web, "https://example.com/a", null);
        assertEquals(View.VISIBLE, progress.getVisibility());
        chrome.onReceivedTitle(web, "Page A");
        assertEquals("Page A", title.getText().toString());
        client.onPageFinished(web, "https://example.com/a");
        assertEquals(View.GONE, progress.getVisibility());

        // Returning true means the client handled the link itself by loading it into the same
        // WebView, so the last loaded URL moves to the new page.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://example.com/b"));
        assertEquals("https://example.com/b", shadowOf(web).getLastLoadedUrl());
        // A favicon that fails (not the main frame) leaves the page as it is.
        WebResourceRequest favicon = (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> false);
        // The proxy answers false to every call, isForMainFrame included, and the error passed is
        // null; the loaded URL does not change.
        client.onReceivedError(web, favicon, null);
        assertEquals("https://example.com/b", shadowOf(web).getLastLoadedUrl());
        // A mailto link is not loaded. The page starts an activity whose data is that link.
        client.shouldOverrideUrlLoading(web, "mailto:team@example.com");
        assertEquals("mailto:team@example.com", shadowOf(page).getNextStartedActivity().getDataString());

        JsResult result = new JsResult(null);
        // The alert opens a dialog and cancels the JsResult instead of confirming it.
        chrome.onJsAlert(web, "https://example.com/b", "Saved", result);
        assertTrue(shadowOf(result).wasCancelled());
        assertTrue(ShadowAlertDialog.getLatestDialog().isShowing());

        // When the main page fails, the offline URL from the extra is loaded in its place. When
        // that offline page fails as well, a toast is shown instead of loading again, which ends
        // the fallback.
        client.onReceivedError(web, -2, "offline", "https://example.com/b");
        assertEquals("file:///android_asset/privacy.html", shadowOf(web).getLastLoadedUrl());
        client.onReceivedError(web, -2, "offline", "file:///android_asset/privacy.html");
        assertEquals("This page could not be loaded.", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Clients built with null have no page to act on: shouldOverrideUrlLoading returns false so
     * the WebView loads the link itself, and the SSL handler is cancelled.
     */
    @Test
    public void clientsWithoutAPageLetTheWebViewLoadLinksAndCancelCertificatesAndFileChoosing() {
        WebView web = new WebView(app);
        WebViewClientImpl client = new WebViewClientImpl(null);
        assertFalse(client.shouldOverrideUrlLoading(web, "https://example.com/b"));
        SslErrorHandler handler = new SslErrorHandler();
        client.onReceivedSslError(web, handler, null);
        assertTrue(shadowOf(handler).wasCancelCalled());
        List<Uri[]> chosen = new ArrayList<>();
        // chosen::add serves as the ValueCallback. A single null entry means the callback ran
        // once, with no files.
        new WebChromeClientImpl(null).onShowFileChooser(web, chosen::add, null);
        assertEquals(1, chosen.size());
        assertNull(chosen.get(0));
    }

    /**
     * The chooser is started for a result. An OK result's data Uri reaches the callback as a
     * one-element array, and a cancelled result gives null.
     */
    @Test
    public void fileChooserHandsTheChosenFileToThePage() {
        WebPageActivity page = open("https://example.com/upload", "Upload", null);
        WebView web = (WebView) root(page).getChildAt(2);
        assertEquals("Upload", ((TextView) root(page).getChildAt(0)).getText().toString());
        List<Uri[]> chosen = new ArrayList<>();
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, chosen::add, null);
        Intent chooser = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri file = Uri.parse("content://files/1");
        // receiveResult delivers the result to onActivityResult with the request code the activity
        // used when it started the chooser.
        shadowOf(page).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(file));
        assertArrayEquals(new Uri[]{file}, chosen.get(0));

        shadowOf(web).getWebChromeClient().onShowFileChooser(web, chosen::add, null);
        // getNextStartedActivityForResult has already removed the first request, so this reads the
        // second chooser.
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertNull(chosen.get(1));
        // Cancelling the chooser leaves the page open.
        assertFalse(page.isFinishing());
    }
}
