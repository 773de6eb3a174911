/*
 * Robolectric tests of the main activity. Creating it registers it with UserAppHelper and gives it
 * an options menu, and finishing it clears that registration. The third launch in a row shows a
 * prompt dialog, and answering yes starts a page for a result that records done_comment. Opening
 * once more with the counter set back to 2 makes no new dialog.
 */
package com.common.common.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.common.common.UserApp;
import com.common.common.UserAppHelper;
import com.common.common.interior.R;
import com.example.game.MainAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActAppCompatTest {

    /**
     * Runs create, start and resume through setup and returns a new instance on each call. Every
     * call counts as one more request toward the prompt.
     */
    private static MainAct open() {
        return Robolectric.buildActivity(MainAct.class).setup().get();
    }

    @Test
    public void mainActivityRegistersItselfAndExitsWithoutEndingTheProcess() {
        MainAct activity = open();
        assertSame(activity, UserAppHelper.getInstance().getMainAct());
        assertTrue(shadowOf(activity).getOptionsMenu() != null);

        activity.finish();
        assertNull(UserAppHelper.getInstance().getMainAct());
    }

    @Test
    public void everyThirdRequestPromptsAtMostOnceADayAndYesRecordsTheComment() {
        open();
        open();
        assertNull(ShadowAlertDialog.getLatestDialog());
        MainAct third = open();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // After the third request the stored counter reads "0", so the count starts over once the
        // prompt shows.
        assertEquals("0", UserApp.curApp().getSharePrefParamValue("reputation_req_times", ""));

        dialog.findViewById(R.id.btn_reputation_yes).performClick();
        assertFalse(dialog.isShowing());
        ShadowActivity.IntentForResult rating = shadowOf(third).getNextStartedActivityForResult();
        // The page opened from yes is started for result with code 119, and its data URI ends with
        // the app's package name.
        assertEquals(119, rating.requestCode);
        assertTrue(rating.intent.getData().toString().endsWith(third.getPackageName()));
        // Delivering RESULT_OK for that request is what leaves done_comment stored as "1".
        shadowOf(third).receiveResult(rating.intent, Activity.RESULT_OK, new Intent());
        assertEquals("1", UserApp.curApp().getSharePrefParamValue("done_comment", "0"));

        // Setting the counter to 2 makes the next open a third request. The latest dialog still
        // being the old one shows that no new prompt was built.
        UserApp.curApp().setSharePrefParamValue("reputation_req_times", "2");
        open();
        assertSame(dialog, ShadowAlertDialog.getLatestDialog());
    }
}
