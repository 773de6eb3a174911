/*
 * Checks BaseAgentAct and AgentHub. The hub holds the activity and a current page object. The app
 * launches on a start page that waits for the privacy dialog and then starts MainAct. Activity
 * callbacks are forwarded to the page's hooks of the same name. RecordingPage is put into the
 * hub's private currentPage field by reflection so the forwarded hooks can be listed in order. The
 * last test checks that the activity's configuration keeps the font scale at 1 when the system
 * scale is set higher.
 */
package com.common.common.act.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

import app.activity.GuardedFinishActivity;

import com.common.common.UserAppHelper;
import com.example.game.MainAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AgentHubTest {

    /** A start page that notes each hook the hub runs and still runs the framework's call. */
    public static class RecordingPage extends GuardedFinishActivity {
        /**
         * Hook names in call order; the order itself is part of the assertion.
         */
        final List<String> hooks = new ArrayList<>();

        /**
         * Each override records first and then calls super, so the page's own handling still runs.
         */
        @Override public void onStart() { hooks.add("start"); super.onStart(); }
        @Override public void onRestart() { hooks.add("restart"); super.onRestart(); }
        @Override public void onStop() { hooks.add("stop"); super.onStop(); }
        @Override protected void onDestroy() { hooks.add("destroy"); super.onDestroy(); }
        @Override protected void onSave() { hooks.add("save"); super.onSave(); }
        @Override protected void onUserLeaveHint() { hooks.add("userLeave"); super.onUserLeaveHint(); }
        @Override public boolean onKeyDown(int keyCode, KeyEvent event) { hooks.add("keyDown"); return super.onKeyDown(keyCode, event); }
        @Override public boolean onKeyUp(int keyCode, KeyEvent event) { hooks.add("keyUp"); return super.onKeyUp(keyCode, event); }
        @Override public boolean onTouchEvent(MotionEvent event) { hooks.add("touch"); return super.onTouchEvent(event); }
        @Override public boolean onGenericMotionEvent(MotionEvent event) { hooks.add("genericMotion"); return super.onGenericMotionEvent(event); }
        @Override public boolean onTrackballEvent(MotionEvent event) { hooks.add("trackball"); return super.onTrackballEvent(event); }
    }

    @Test
    public void appStartsOnTheWelcomeAndHandsOverToTheMainActivity() {
        BaseAgentAct activity = Robolectric.buildActivity(BaseAgentAct.class).setup().get();

        assertSame(activity, AgentHub.getInstance().getActivity());
        // The hub's current page is an instance of the game's start activity class.
        assertEquals("com.example.game.StartAct", AgentHub.getInstance().getCurrentPage().getClass().getName());
        // A domestic build asks for the privacy agreement first; the welcome waits for it.
        AlertDialog privacy = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());
        // Ten seconds of looper time pass with the dialog open and nothing is started, which shows
        // the welcome waits on the agreement.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(10));
        assertNull(shadowOf(activity).getNextStartedActivity());
        privacy.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The welcome hands over once its cold splash ad (stand-in) showed and closed.
        Intent next = null;
        // Advances up to 100 steps of 100 ms, ten seconds in all, until the hand-over intent
        // appears, since the welcome ends on its own timers.
        for (int i = 0; i < 100 && next == null; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            next = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(MainAct.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // UserAppHelper reports this launcher activity as its main act.
        assertSame(activity, UserAppHelper.getInstance().getMainAct());
    }

    @Test
    public void eachActivityCallbackReachesThePageHandlerOfTheSameEvent() throws Exception {
        // Only create runs before the page swap, so start and every later step reach the recording
        // page.
        ActivityController<BaseAgentAct> controller = Robolectric.buildActivity(BaseAgentAct.class).create();
        RecordingPage page = new RecordingPage();
        Field current = AgentHub.class.getDeclaredField("currentPage");
        current.setAccessible(true);
        // Reflection places the recording page into the singleton hub's private field.
        current.set(AgentHub.getInstance(), page);
        BaseAgentAct activity = controller.get();
        long now = SystemClock.uptimeMillis();
        // One down event at (1,1) is sent to both the touch handler and the generic motion
        // handler.
        MotionEvent motion = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0);

        // Android checks the super call of each lifecycle step, so each must still run.
        controller.start().stop().restart();
        // Saving state reaches the page as its onSave hook.
        controller.saveInstanceState(new Bundle());
        activity.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        activity.onKeyUp(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A));
        activity.onTouchEvent(motion);
        activity.onGenericMotionEvent(motion);
        // Neither low memory nor back has a recorded hook. Back is followed here only through the
        // finishing check at the end.
        activity.onLowMemory();
        activity.onBackPressed();
        controller.stop().destroy();

        // The second start follows restart because the controller's restart step runs onRestart
        // and then onStart. Nothing here triggers userLeave or trackball, so they are absent.
        assertEquals(List.of("start", "stop", "restart", "start", "save", "keyDown", "keyUp", "touch",
                "genericMotion", "stop", "destroy"), page.hooks);
        assertTrue(activity.isFinishing());
    }

    @Test
    @Config(qualifiers = "mdpi")
    public void textScaleIsPinnedToOne() {
        // Set before create, so the new activity's resources would carry 1.3 unless the activity
        // resets it.
        RuntimeEnvironment.setFontScale(1.3f);
        BaseAgentAct activity = Robolectric.buildActivity(BaseAgentAct.class).create().get();
        TextView text = new TextView(activity);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);

        assertEquals(1.0f, activity.getResources().getConfiguration().fontScale, 0f);
        // Scaled density equal to density means sp converts to pixels at the same rate as dp.
        assertEquals(activity.getResources().getDisplayMetrics().density,
                activity.getResources().getDisplayMetrics().scaledDensity, 0f);
        // Density 1.0: a 20sp text measures 20 px, also where sp goes through the font scale converter.
        assertEquals(20f, text.getTextSize(), 0.01f);
    }
}
