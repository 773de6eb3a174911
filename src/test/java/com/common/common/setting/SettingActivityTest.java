/*
 * Checks SettingActivity, opened by SettingActivity.start through the registered MainAct, whose
 * started intent is then built into the page. The open helper sets the online list parameter and
 * the stored choice before each start, so one test can walk a table of cases. The second test goes
 * through the ads switch, the links in its description, the feedback entry, the filing row and the
 * back button, and reads events from StandInServer. The feedback URL, filing info and AppLocation
 * come from system properties that are cleared after each test.
 */
package com.common.common.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.StandInRun.await;
import static standin.StandInRun.props;
import static standin.StandInRun.rows;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.common.common.R;
import com.common.common.utils.SharedPreferencesUtil;
import com.example.game.MainAct;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import config.ConfigReader;
import standin.StandInRun;
import standin.StandInServer;

/**
 * The settings page, opened from the registered main act.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest extends StandInRun {
    /**
     * Created on the first open in a test and reused, so every page in that test is started from
     * the same main act.
     */
    private MainAct main;

    @After
    public void clear() {
        System.clearProperty("AppLocation");
        System.clearProperty("feedbackUrl");
        System.clearProperty("icpFilingInfo");
    }

    private SettingActivity open(String list, String stored) {
        if (main == null) {
            main = Robolectric.buildActivity(MainAct.class).setup().get();
        }
        // Saved before start so the page reads this case's values when it is built.
        ConfigReader.saveParams(RuntimeEnvironment.getApplication(), Map.of("show_personalizedad_list", list));
        SharedPreferencesUtil.getInstance().setString("show_personalizedad", stored);
        SettingActivity.start("Settings");
        // Idling runs the start posted to the main thread, after which the intent is recorded on
        // the main act.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
    }

    private static SwitchCompat adsSwitch(SettingActivity page) {
        return page.findViewById(R.id.sw_personal_ads);
    }

    /** Taps a link as LinkMovementMethod does: the first clickable span under the touch. */
    private static void tapLink(TextView view, String linkText) {
        Spanned text = (Spanned) view.getText();
        // One character past the start of the link text lies inside its span, so the zero-length
        // range at that point finds it.
        int at = text.toString().indexOf(linkText) + 1;
        text.getSpans(at, at, ClickableSpan.class)[0].onClick(view);
    }

    @Test
    public void personalisedAdsItemFollowsTheOnlineListAndTheStoredChoice() {
        // {online list, stored choice, shown, checked}
        Object[][] cases = {{"0", "", false, false}, {"1", "", true, true}, {"2", "", true, false},
                {"", "", true, true}, {"x", "", true, true}, {"1", "0", true, false}, {"2", "1", true, true}};
        // List "0" hides the item. With nothing stored, "1" shows it checked and "2" shows it
        // unchecked, while an empty or unknown list shows it checked. A stored "0" or "1"
        // overrides the list's default.
        for (Object[] c : cases) {
            SettingActivity page = open((String) c[0], (String) c[1]);
            String label = c[0] + "/" + c[1];
            assertEquals(label, (boolean) c[2] ? View.VISIBLE : View.GONE, page.findViewById(R.id.cons_personal_ads).getVisibility());
            assertEquals(label, c[3], adsSwitch(page).isChecked());
            // Opening the page leaves the stored choice as it was, even when it is empty.
            assertEquals(label, c[1], SharedPreferencesUtil.getInstance().getString("show_personalizedad", ""));
        }
        System.setProperty("AppLocation", "1");
        SettingActivity overseas = open("1", "");
        // Overseas hides the ads item even with list "1", and hides the filing group too.
        assertEquals(View.GONE, overseas.findViewById(R.id.cons_personal_ads).getVisibility());
        assertEquals(View.GONE, overseas.findViewById(R.id.app_filing_group).getVisibility());
    }

    @Test
    public void pageTogglesLinksFeedbackAndFiling() throws Exception {
        System.setProperty("feedbackUrl", "https://example.com/feedback");
        // The filing number shown later is the text after the full-width colon, "A-12345".
        System.setProperty("icpFilingInfo", "ICP filing：A-12345");
        SettingActivity page = open("2", "");
        assertNull(page.getSupportActionBar());
        assertEquals("Settings", ((TextView) page.findViewById(R.id.tv_setting_title)).getText().toString());

        SwitchCompat sw = adsSwitch(page);
        // The switch is marked pressed before the click, as a finger tap would leave it; the click
        // then stores "1" and reports switch_personalizedad as 1.
        sw.setPressed(true);
        sw.performClick();
        assertEquals("1", SharedPreferencesUtil.getInstance().getString("show_personalizedad", ""));
        await(() -> rows(StandInServer.NEW_EVENTS, "personalized_settings").size() == 1);
        assertEquals(1, props(rows(StandInServer.NEW_EVENTS, "personalized_settings").get(0)).get("switch_personalizedad").getAsInt());

        TextView desc = page.findViewById(R.id.tv_personal_ads_desc);
        tapLink(desc, "Privacy Policy");
        // The privacy page is started from the main act, not from the settings page.
        Intent privacy = shadowOf(main).getNextStartedActivity();
        assertEquals("com.common.privacy.base.PrivacyActivity", privacy.getComponent().getClassName());
        assertTrue(privacy.getStringExtra("offlineUrl").contains("privacy"));

        tapLink(desc, "learn more");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        TextView protect = ShadowDialog.getLatestDialog().findViewById(R.id.tv_personal_ads_protect_info);
        assertTrue(protect.getText().toString().contains("Privacy Policy"));
        // Opening the learn-more dialog sends a second personalized_settings event, with click
        // type click_more_personalizedad.
        await(() -> rows(StandInServer.NEW_EVENTS, "personalized_settings").size() == 2);
        assertEquals("click_more_personalizedad", props(rows(StandInServer.NEW_EVENTS, "personalized_settings").get(1)).get("click_type").getAsString());
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_close).performClick();
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());

        page.findViewById(R.id.tv_feedback).performClick();
        // Feedback opens the web page with the URL from the feedbackUrl property.
        Intent feedback = shadowOf(page).getNextStartedActivity();
        assertEquals("web.WebPageActivity", feedback.getComponent().getClassName());
        assertEquals("https://example.com/feedback", feedback.getStringExtra("url"));

        assertEquals("A-12345", ((TextView) page.findViewById(R.id.app_filing_num)).getText().toString());
        page.findViewById(R.id.app_filing_group).performClick();
        // The filing row starts its web page from the application context, so its intent is read
        // from the app's shadow.
        Intent filing = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("https://beian.miit.gov.cn", filing.getStringExtra("url"));

        page.findViewById(R.id.iv_back).performClick();
        assertTrue(page.isFinishing());
    }
}
