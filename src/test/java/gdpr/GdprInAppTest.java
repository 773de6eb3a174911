/*
 * Exercises the in-app GDPR page and the consent queries of GdprHelper. Before each test, a system
 * property places the user in the EEA and a saved parameter turns UMP off. Each test starts from a
 * fresh consent store, shows page 3 over a bare activity, and taps its checkboxes and buttons.
 * Choices are stored in ConsentStore, and the callback reports scene 7 with a result code. The two
 * checkboxes map to 12, 13, 2 and 3, while 4 means the page was left through lookMoreBtn.
 */
package gdpr;

import static gdpr.GdprLaunchTest.page;
import static gdpr.GdprLaunchTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.common.gdpr.R;
import com.common.gdpr.ui.customAlert.CustomImageView;
import com.common.privacy.base.PrivacyActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.gdpr.GdprHelper;
import config.ConfigReader;
import consent.ConsentStore;
import web.WebPageActivity;

/**
 * The in-app GDPR page. The GDPR state queries. The company policy links and the privacy link of
 * page 3. The state codes and an EEA user who never chose.
 */
@RunWith(RobolectricTestRunner.class)
public class GdprInAppTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Holds each callback as "scene/result", in the order reported.
     */
    private final List<String> results = new ArrayList<>();
    private Activity game;

    @Before
    public void inTheEeaWithoutUmp() throws Exception {
        System.setProperty("consent.inEea", "true");
        ConfigReader.saveParams(app, Map.of("use_ump_gdpr", "0"));
        // Resets the store before the activity is built, so no cached choice from an earlier test
        // is seen.
        newInstall();
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Each test is a new install: the store reads the preferences again, as in a new process. */
    static void newInstall() throws Exception {
        // The flags are set to null and stateCode to -2, which the test treats as the state before
        // the store has read anything.
        for (String name : new String[]{"collectionDataFlag", "privacyFlag", "stateCode"}) {
            Field field = ConsentStore.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(ConsentStore.getInstance(), name.equals("stateCode") ? (Object) (-2) : null);
        }
    }

    @After
    public void clear() {
        System.clearProperty("consent.inEea");
        System.clearProperty("consent.status");
    }

    /**
     * Shows page 3 for scene 7, where a non-null adModelName becomes the coin tip. Returns the
     * dialog that page() finds.
     */
    private Dialog showInApp(String adModelName) {
        GdprHelper.showGdprInApp(game, 7, adModelName, (scene, result, msg) -> results.add(scene + "/" + result));
        return page();
    }

    private static boolean checked(Dialog page, int id) {
        return ((CustomImageView) page.findViewById(id)).isChecked();
    }

    @Test
    public void inAppPageStartsFromTheStoredStateAndReportsTheChoiceOrTheWayBack() {
        // The stored state allows data but not personalised ads, so page 3 must open with check1
        // on and check2 off.
        ConsentStore.getInstance().setAllowCollectData(app, true);
        ConsentStore.getInstance().setAllowPersonalizedAds(app, false);

        Dialog page3 = showInApp("Watch an ad for 20 coins");
        assertTrue(checked(page3, R.id.check1));
        assertFalse(checked(page3, R.id.check2));
        TextView coinTips = page3.findViewById(R.id.coinTips);
        assertEquals(View.VISIBLE, coinTips.getVisibility());
        assertEquals("Watch an ad for 20 coins", coinTips.getText().toString());
        // lookMoreBtn closes the page and reports 4. The later confirm still reports 13, so the
        // stored choice is untouched.
        tap(page3, R.id.lookMoreBtn);
        assertFalse(page3.isShowing());

        tap(showInApp(null), R.id.confirmBtn);
        assertEquals(List.of("7/4", "7/13"), results);
    }

    @Test
    public void eachChoiceOfPage3IsStoredAsTheStateCodeItReports() {
        // Each row is {data box, ads box, expected code}. For example, {1, 0, 13} means data on
        // and ads off, which reports and stores 13.
        int[][] choices = {{1, 1, 12}, {1, 0, 13}, {0, 1, 2}, {0, 0, 3}};
        for (int[] choice : choices) {
            results.clear();
            Dialog page3 = showInApp(null);
            // A box is tapped only when it differs, since each new page opens with the last stored
            // choice.
            if (checked(page3, R.id.check1) != (choice[0] == 1)) tap(page3, R.id.check1);
            if (checked(page3, R.id.check2) != (choice[1] == 1)) tap(page3, R.id.check2);
            tap(page3, R.id.confirmBtn);
            assertEquals(List.of("7/" + choice[2]), results);
            assertEquals(choice[2], GdprHelper.getGdprStateCode(app));
            // isEeaDataAllowed follows the data box alone.
            assertEquals(choice[0] == 1, GdprHelper.isEeaDataAllowed(app));
        }
    }

    @Test
    public void stateQueriesAnswerFromTheStoredChoicesAndAnEeaUserWhoNeverChoseAllowsNoData() {
        assertTrue(GdprHelper.isLocationInEea());
        assertFalse(GdprHelper.useUmp());
        // With nothing chosen, an EEA user gets code -1 and no data allowed.
        assertEquals(-1, GdprHelper.getGdprStateCode(app));
        assertFalse(GdprHelper.isEeaDataAllowed(app));
        assertTrue(GdprHelper.isGdprEngagementSatisfied());

        ConsentStore.getInstance().setAllowCollectData(app, true);
        ConsentStore.getInstance().setAllowPersonalizedAds(app, true);
        // Both boxes stored as on, plus the PERSONALIZED setting, give 12 and allow personalised
        // ads.
        System.setProperty("consent.status", "PERSONALIZED");
        assertEquals(12, GdprHelper.getGdprStateCode(app));
        assertTrue(GdprHelper.isEeaDataAllowed(app));
        assertTrue(GdprHelper.isAllowPersonalAds(app));
        assertFalse(GdprHelper.isGdprEngagementSatisfied());

        // Turning ads off makes isAllowPersonalAds false inside the EEA. Outside it, the answer is
        // true whatever was stored.
        ConsentStore.getInstance().setAllowPersonalizedAds(app, false);
        assertFalse(GdprHelper.isAllowPersonalAds(app));
        System.setProperty("consent.inEea", "false");
        assertFalse(GdprHelper.isLocationInEea());
        assertTrue(GdprHelper.isAllowPersonalAds(app));
    }

    private void choose(boolean data, boolean ads) {
        Dialog page3 = showInApp(null);
        if (checked(page3, R.id.check1) != data) tap(page3, R.id.check1);
        if (checked(page3, R.id.check2) != ads) tap(page3, R.id.check2);
        tap(page3, R.id.confirmBtn);
    }

    @Test
    public void onceTheUserChoseTheConsentQueriesFollowTheChoiceNotTheSetting() {
        // Before any choice the setting (UNKNOWN) stands.
        assertFalse(GdprHelper.isAllowPersonalAds(app));

        // Data off and ads on reports 2 and allows personalised ads, even though the setting is
        // UNKNOWN.
        choose(false, true);
        assertTrue(GdprHelper.isAllowPersonalAds(app));
        Dialog reopened = showInApp(null);
        assertFalse(checked(reopened, R.id.check1));
        assertTrue(checked(reopened, R.id.check2));
        tap(reopened, R.id.lookMoreBtn);

        // With the setting at PERSONALIZED, a stored choice of ads off still wins.
        System.setProperty("consent.status", "PERSONALIZED");
        choose(true, false);
        assertFalse(GdprHelper.isAllowPersonalAds(app));

        System.clearProperty("consent.status");
        choose(true, true);
        assertTrue(GdprHelper.isAllowPersonalAds(app));
        assertFalse(GdprHelper.isGdprEngagementSatisfied());
        // The reopened page left through lookMoreBtn adds the 4 between the choices.
        assertEquals(List.of("7/2", "7/4", "7/13", "7/12"), results);
    }

    @Test
    public void companyLinksOpenTheirPolicyInTheWebPageAndThePrivacyLinkOpensThePolicy() {
        Dialog page3 = showInApp(null);
        GridView grid = page3.findViewById(R.id.gridView);
        // Item 1 of the company grid opens WebPageActivity with that company's policy URL and name
        // as extras.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        Intent web = shadowOf(game).getNextStartedActivity();
        assertEquals(WebPageActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://www.applovin.com/privacy/", web.getStringExtra("url"));
        assertEquals("AppLovin", web.getStringExtra("title"));

        TextView link = page3.findViewById(R.id.checkBottomMsg);
        Spanned text = (Spanned) link.getText();
        // The first clickable span opens PrivacyActivity on the bundled offline page. Neither link
        // closes page 3 or reports a result.
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        spans[0].onClick(link);
        Intent policy = shadowOf(game).getNextStartedActivity();
        assertEquals(PrivacyActivity.class.getName(), policy.getComponent().getClassName());
        assertEquals("file:///android_asset/privacy.html", policy.getStringExtra("offlineUrl"));
        assertTrue(page3.isShowing());
        assertTrue(results.isEmpty());
    }
}
