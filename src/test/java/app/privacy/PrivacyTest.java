/*
 * Tests PrivacyHelper's privacy and terms pages, its gate on collecting user info and its confirm
 * dialog. Before agreement the documents open bundled asset pages in PrivacyActivity; after
 * agreement a saved online URL opens in WebPageActivity, or in a VIEW intent when WebView is off.
 * Each test starts from a cleared static agreement and a fresh host activity, and system
 * properties are cleared after each test. The next helper picks up the intent each call launched,
 * and the target helper turns it into one comparable string.
 */
package app.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.common.common.R;
import com.common.common.utils.DeviceInfo;
import com.common.privacy.base.PrivacyActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.gdpr.PrivacyHelper;
import config.ConfigReader;

/**
 * The privacy and terms documents. The privacy gate. The privacy confirm page.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacyTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Collects the codes that confirm-page callbacks hand back, in arrival order.
     */
    private final List<String> results = new ArrayList<>();
    private ActivityController<Activity> gameController;
    private Activity game;

    @Before
    public void newProcess() throws Exception {
        // PrivacyBaseImpl keeps the agreement in a static, which a new process starts afresh.
        Field agreed = PrivacyBaseImpl.class.getDeclaredField("agreedToPrivacy");
        agreed.setAccessible(true);
        agreed.set(null, false);
        // A fresh host activity; the gate test later stops it to put the app in the background.
        gameController = Robolectric.buildActivity(Activity.class).setup();
        game = gameController.get();
    }

    @After
    public void clear() {
        System.clearProperty("AppLocation");
        System.clearProperty("WebViewEnabled");
    }

    private Intent next() {
        // Each getNextStartedActivity consumes its intent; the application is checked second
        // because gotoAppFilingGovWeb takes no activity.
        Intent intent = shadowOf(game).getNextStartedActivity();
        return intent != null ? intent : shadowOf(app).getNextStartedActivity();
    }

    private static String target(Intent intent) {
        return intent.getComponent() == null ? intent.getAction() + " " + intent.getDataString()
                : intent.getComponent().getShortClassName() + " " + intent.getStringExtra("url") + " " + intent.getStringExtra("offlineUrl");
    }

    private AlertDialog confirmPage() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    private static void tap(AlertDialog page, int button) {
        page.getButton(button).performClick();
        // Idling runs the work the click posted before the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void agree() {
        // Agreement is made through the real confirm page's positive button.
        PrivacyHelper.enterConfirmPage(game, (code, msg) -> results.add("confirm " + code));
        tap(confirmPage(), DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void documentsOpenOnlineOrInTheBundledPage() {
        PrivacyHelper.gotoPrivacyPolicyStatic(game);
        Intent privacy = next();
        // Before agreement the privacy page uses the bundled asset with an empty url.
        assertEquals("com.common.privacy.base.PrivacyActivity  file:///android_asset/privacy.html", target(privacy));
        assertEquals("Privacy Policy", privacy.getStringExtra("title"));
        PrivacyActivity page = Robolectric.buildActivity(PrivacyActivity.class, privacy).setup().get();
        assertEquals("file:///android_asset/privacy.html", shadowOf(findWebView(page)).getLastLoadedUrl());

        ConfigReader.saveParams(app, Map.of("TermsServiceUrl", "https://example.com/terms", "app_beian_miit_gov", "https://filing.example.com"));
        PrivacyHelper.gotoTermsServiceStatic(game);
        // Before agreement the terms still open the bundled asset, even with an online URL saved.
        assertEquals("com.common.privacy.base.PrivacyActivity  file:///android_asset/agreement.html", target(next()));
        agree();
        PrivacyHelper.gotoTermsServiceStatic(game);
        // After agreement the saved online URL opens in WebPageActivity.
        assertEquals("web.WebPageActivity https://example.com/terms null", target(next()));
        System.setProperty("WebViewEnabled", "false");
        PrivacyHelper.gotoTermsServiceStatic(game);
        assertEquals("android.intent.action.VIEW https://example.com/terms", target(next()));
        // The filing URL from the saved params opens as a VIEW intent without a host activity.
        PrivacyHelper.gotoAppFilingGovWeb();
        assertEquals("android.intent.action.VIEW https://filing.example.com", target(next()));

        PrivacyHelper.gotoPrivacyForeignStatic(game);
        // The foreign variants use the _google assets.
        assertEquals("com.common.privacy.base.PrivacyActivity  file:///android_asset/privacy_google.html", target(next()));
        PrivacyHelper.gotoTermsServiceForeignStatic(game);
        assertEquals("com.common.privacy.base.PrivacyActivity  file:///android_asset/agreement_google.html", target(next()));
    }

    private static WebView findWebView(Activity page) {
        // Takes the layout root as content's first child and the WebView as its last child.
        ViewGroup root = (ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        return (WebView) root.getChildAt(root.getChildCount() - 1);
    }

    @Test
    public void gateOpensOnAgreementAndLimitsADomesticAppInTheBackground() {
        assertFalse(PrivacyHelper.allowCollectUserInfo());
        assertFalse(PrivacyHelper.isAllowCollectUserInfoNorLogError());
        // The refused check logs a line under COM-UserAppHelper that mentions PrivacyTest.
        assertTrue(ShadowLog.getLogsForTag("COM-UserAppHelper").stream().anyMatch(l -> l.msg.contains("PrivacyTest")));
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "android-1");
        // The Android id reads back empty before agreement, though the secure setting holds one.
        assertEquals("", DeviceInfo.getAndroidId());
        agree();
        assertTrue(PrivacyHelper.allowCollectUserInfo());
        assertEquals("android-1", DeviceInfo.getAndroidId());

        // No limitation while the host activity is in the foreground; stopping it turns the
        // limitation on.
        assertFalse(PrivacyHelper.getOccasionLimitation());
        gameController.pause().stop();
        assertTrue(PrivacyHelper.getOccasionLimitation());

        assertTrue(PrivacyHelper.isShowPrivacy(app));
        // Saving ShowPolicy "0" turns the privacy display off; the foreign privacy stays off until
        // AppLocation is "1".
        ConfigReader.saveParams(app, Map.of("ShowPolicy", "0"));
        assertFalse(PrivacyHelper.isShowPrivacy(app));
        assertFalse(PrivacyHelper.isShowForeignPrivacy(app));
        System.setProperty("AppLocation", "1");
        assertTrue(PrivacyHelper.isShowForeignPrivacy(app));
        // With AppLocation "1" the limitation no longer holds, though the host is still stopped.
        assertFalse(PrivacyHelper.getOccasionLimitation());
    }

    @Test
    public void confirmPageKeepsTheChoice() {
        PrivacyHelper.enterConfirmPage(game, (code, msg) -> results.add("enter " + code));
        AlertDialog page = confirmPage();
        page.findViewById(R.id.privacy_policy_link).performClick();
        assertEquals("com.common.privacy.base.PrivacyActivity  file:///android_asset/privacy.html", target(next()));
        // The negative button answers 1 to the first callback and dismisses the page.
        tap(page, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(page.isShowing());

        // Reopening shows a page whose positive button answers 0 to that same first callback.
        PrivacyHelper.reopenConfirmPage();
        AlertDialog again = confirmPage();
        assertTrue(again.isShowing());
        tap(again, DialogInterface.BUTTON_POSITIVE);
        // Once agreed, entering again answers 0 at once without a tap.
        PrivacyHelper.enterConfirmPage(game, (code, msg) -> results.add("enter again " + code));
        assertEquals(List.of("enter 1", "enter 0", "enter again 0"), results);

        // A null callback is accepted; onDestroyPrivacy dismisses the shown dialog.
        PrivacyHelper.showPrivacy(game, null);
        AlertDialog shown = confirmPage();
        assertTrue(shown.isShowing());
        PrivacyHelper.onDestroyPrivacy();
        assertFalse(shown.isShowing());
        PrivacyHelper.reopenConfirmPage();
        // The reopened page is the same dialog instance, not a new one.
        assertEquals(shown, confirmPage());
    }
}
