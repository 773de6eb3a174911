/*
 * Drives the app's launcher activity under Robolectric and checks the consent pages it shows to a
 * user flagged as inside the EEA. Each test saves config params, builds BaseAgentAct, reads the
 * newest dialog through ShadowDialog, taps views by id, and watches the launcher for the next
 * activity it starts. System properties carry the EEA flag and app location. They are set before
 * each test and cleared after it. The event check reads rows that the server run by StandInRun
 * received, polling with await until they arrive.
 */
package gdpr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.StandInRun.await;
import static standin.StandInRun.props;
import static standin.StandInRun.rows;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.common.common.act.v2.BaseAgentAct;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.gdpr.R;
import com.example.game.MainAct;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import app.gdpr.GdprHelper;
import config.ConfigReader;
import standin.StandInRun;
import standin.StandInServer;

/**
 * The app's start asks an EEA user for consent, page by page, and the welcome carries on with
 * the choice. The pages' events reach the statistics server.
 */
@RunWith(RobolectricTestRunner.class)
public class GdprLaunchTest extends StandInRun {
    /**
     * The Robolectric application, passed to ConfigReader.saveParams so that each test's config is
     * saved before the launcher is built.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Runs before every test, so each one starts with the EEA flag on; the test outside the EEA
     * sets it to false in its own body, after this has run.
     */
    @Before
    public void inTheEeaWithoutUmp() throws Exception {
        System.setProperty("consent.inEea", "true");
        System.setProperty("AppLocation", "1");
        GdprInAppTest.newInstall();
    }

    /**
     * System properties last for the whole JVM, so clearing them keeps later test classes from
     * seeing this class's flag.
     */
    @After
    public void clear() {
        System.clearProperty("consent.inEea");
        System.clearProperty("AppLocation");
    }

    /**
     * The most recently created dialog. Each page opens a new one, so callers fetch it again after
     * every step instead of holding the old reference.
     */
    static Dialog page() {
        return ShadowDialog.getLatestDialog();
    }

    static String title(Dialog page) {
        return ((TextView) page.findViewById(R.id.title)).getText().toString();
    }

    /**
     * performClick runs the view's click listener synchronously, so the next assertion already
     * sees its effect.
     */
    static void tap(Dialog page, int id) {
        page.findViewById(id).performClick();
    }

    /**
     * Moves the main looper's clock on 100 ms at a time, up to 100 rounds (10 s of looper time),
     * until the launcher has started another activity, and returns that activity's class name. It
     * returns null if nothing started in that time.
     */
    private static String mainStarted(Activity launcher) {
        // The welcome hands over once the cold splash ad (stand-in) showed and closed.
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            // getNextStartedActivity takes the intent out of the shadow's queue, so a later call
            // sees only activities started after this one.
            next = shadowOf(launcher).getNextStartedActivity();
        }
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void eeaUserGoesThroughThePagesAndTheWelcomeCarriesOnWithTheChoice() {
        ConfigReader.saveParams(app, Map.of("use_ump_gdpr", "0"));
        BaseAgentAct launcher = Robolectric.buildActivity(BaseAgentAct.class).setup().get();

        Dialog page1 = page();
        assertEquals("Your privacy matters", title(page1));
        assertTrue(page1.findViewById(R.id.confirmBtn).isEnabled());
        // Tapping check1 turns the confirm button off, so the first page can no longer be
        // confirmed as it stands.
        tap(page1, R.id.check1);
        assertFalse(page1.findViewById(R.id.confirmBtn).isEnabled());
        // This spends the full 10 s of looper time, which shows that no timer moves past an open
        // page on its own.
        assertNull(mainStarted(launcher));

        // lookMoreBtn closes the current page and opens the next one, so page1 is no longer
        // showing once page2 exists.
        tap(page1, R.id.lookMoreBtn);
        Dialog page2 = page();
        assertFalse(page1.isShowing());
        assertEquals("Before you continue", title(page2));
        tap(page2, R.id.lookMoreBtn);
        Dialog page3 = page();
        assertEquals("Manage your choices", title(page3));
        GridView grid = page3.findViewById(R.id.gridView);
        assertEquals(5, grid.getCount());
        assertNull(mainStarted(launcher));

        tap(page3, R.id.check2);
        tap(page3, R.id.confirmBtn);
        assertFalse(page3.isShowing());
        // The choice is stored as an int under this preferences key. The -1 default makes a
        // missing value fail the check instead of matching some other number.
        assertEquals(13, SharedPreferencesUtil.getInstance().getInt("DBT_GDPR_STATE_CODE_FLAG_KEY", -1));
        assertEquals(MainAct.class.getName(), mainStarted(launcher));
        // After handing over to MainAct, the launcher finishes itself.
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void styleTwoPageAgreesToBothAndItsEventsReachTheServer() throws Exception {
        // With GDPR_Control set, the first dialog is the page reported as 4, and it has no
        // look-more button.
        ConfigReader.saveParams(app, Map.of("use_ump_gdpr", "0", "GDPR_Control", "1_2_0_#E53935"));
        BaseAgentAct launcher = Robolectric.buildActivity(BaseAgentAct.class).setup().get();

        Dialog page4 = page();
        assertEquals(View.GONE, page4.findViewById(R.id.lookMoreBtn).getVisibility());
        tap(page4, R.id.confirmBtn);
        // Confirming at once, without touching any box, stores 12 rather than the 13 of the
        // three-page path.
        assertEquals(12, SharedPreferencesUtil.getInstance().getInt("DBT_GDPR_STATE_CODE_FLAG_KEY", -1));
        assertEquals(MainAct.class.getName(), mainStarted(launcher));

        // Events go out in batches on the flush interval that StandInRun sets, so the test waits
        // for both rows to arrive before reading them.
        await(() -> rows(StandInServer.NEW_EVENTS, "new_gdpr_dialog").size() == 2);
        // Each row becomes "page requestType type", plus agreeResult when present, so the show
        // event and the confirmation compare as one list in the order they arrived.
        List<String> events = rows(StandInServer.NEW_EVENTS, "new_gdpr_dialog").stream().map(r -> {
            JsonObject p = props(r);
            return p.get("page").getAsString() + " " + p.get("requestType").getAsString() + " " + p.get("type").getAsString()
                    + (p.has("agreeResult") ? " " + p.get("agreeResult").getAsString() : "");
        }).collect(Collectors.toList());
        assertEquals(List.of("4 FROM_LAUNCHER show", "4 FROM_LAUNCHER confirmation TYPE_ALLOW_BOTH"), events);
    }

    @Test
    public void outsideTheEeaTheWelcomeCarriesOnAtOnce() {
        // This overrides the flag that the Before method set to true. The launcher then hands over
        // to MainAct without showing any page.
        System.setProperty("consent.inEea", "false");
        ConfigReader.saveParams(app, Map.of("use_ump_gdpr", "0"));
        BaseAgentAct launcher = Robolectric.buildActivity(BaseAgentAct.class).setup().get();

        assertEquals(MainAct.class.getName(), mainStarted(launcher));
        // ShadowLog keeps every log line of the run, so the check accepts any line under the tag
        // with this prefix.
        assertTrue(ShadowLog.getLogsForTag("COM-StartAct").stream().anyMatch(l -> l.msg.startsWith("consent 0/1 ")));
        // A launcher flow that wants no answer runs through too.
        GdprHelper.showGdprInLauncher(Robolectric.buildActivity(Activity.class).setup().get(), null);
    }
}
