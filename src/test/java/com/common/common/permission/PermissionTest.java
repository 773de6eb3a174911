/*
 * Tests the permission flow from PermissionRequestDispatcher to the system request and back, on
 * both the launcher and MainAct. The answer helper plays the system's part: it grants the chosen
 * permissions in the shadow app, finds the started request-permissions intent and feeds its result
 * back, so the activity's own result handling runs. Granted arrays from the callback collect in a
 * shared list, and reported events are read from StandInServer rows once they arrive. Setting
 * AppLocation to "1" selects the overseas behaviour, and it is cleared after each test.
 */
package com.common.common.permission;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.POST_NOTIFICATIONS;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.StandInRun.await;
import static standin.StandInRun.props;
import static standin.StandInRun.rows;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;

import com.common.common.UserAppHelper;
import com.common.common.act.v2.BaseAgentAct;
import com.example.game.MainAct;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInRun;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PermissionTest extends StandInRun {
    /**
     * One entry per onPermissionGranted call, holding the permissions that call reported; an entry
     * may be empty.
     */
    private final List<String[]> granted = new ArrayList<>();

    @After
    public void inChina() {
        // Clearing the property puts the next test back on the default, in-China behaviour.
        System.clearProperty("AppLocation");
    }

    /**
     * A callback with no rationale that asks for the given permissions.
     */
    private PermissionCallback asking(String... permissions) {
        return new PermissionCallback() {
            @Override public String[] getPermissions() { return permissions; }
            @Override public String[] getRationale() { return null; }
            @Override public void onPermissionGranted(String[] result) { granted.add(result); }
        };
    }

    /** Answers the activity's last request as the system does; those granted are granted first. */
    public static PermissionsRequest answer(Activity activity, int... results) {
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Results pair with request.requestedPermissions by index. Only granted ones are granted
        // in the app before the reply, so a later permission check agrees with the reply.
        for (int i = 0; i < results.length; i++) {
            if (results[i] == PERMISSION_GRANTED) {
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions[i]);
            }
        }
        IntentForResult asked;
        // Skips any other intents started for result until it reaches the request-permissions one.
        do {
            asked = shadowOf(activity).getNextStartedActivityForResult();
        } while (!"android.content.pm.action.REQUEST_PERMISSIONS".equals(asked.intent.getAction()));
        // The extras carry the platform's names and results arrays, so the activity decodes the
        // answer as it would a system reply.
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        return request;
    }

    /** The main activity, notifications allowed: while one request is under way, the next gets an empty answer. */
    public static MainAct mainAct() {
        // Granting notifications up front keeps MainAct from making its own notification request,
        // which would otherwise be the one under way.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(POST_NOTIFICATIONS);
        return Robolectric.buildActivity(MainAct.class).setup().get();
    }

    private static void rationale(String permission, boolean show) {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(permission, show);
    }

    @Test
    public void requestsAndResultsOfBothActivitiesReachTheRegisteredProvider() {
        BaseAgentAct launcher = Robolectric.buildActivity(BaseAgentAct.class).setup().get();
        boolean[] finished = {false};
        // The runnable must run only after the answer, so finished stays false until then.
        PermissionRequestDispatcher.checkPermission(launcher, () -> finished[0] = true);
        PermissionsRequest declared = shadowOf(launcher).getLastRequestedPermission();
        assertTrue(List.of(declared.requestedPermissions).contains(POST_NOTIFICATIONS));
        assertFalse(finished[0]);
        // Through BaseAgentAct, AgentHub and the start page's permission hook.
        int[] denied = new int[declared.requestedPermissions.length];
        // Every declared permission is denied, and the check still completes, so completion does
        // not depend on grants.
        Arrays.fill(denied, PERMISSION_DENIED);
        answer(launcher, denied);
        assertTrue(finished[0]);

        MainAct main = mainAct();
        PermissionRequestDispatcher.requestPermission(asking(READ_EXTERNAL_STORAGE));
        assertTrue(granted.isEmpty());
        // A single result, since only one permission was asked for.
        answer(main, PERMISSION_GRANTED);
        assertArrayEquals(new String[]{READ_EXTERNAL_STORAGE}, granted.get(0));
    }

    @Test
    public void grantsAreCountedAndReportedAndCameraIsNotAskedInChina() throws Exception {
        MainAct main = mainAct();
        PermissionRequestDispatcher.requestPermission(asking(CAMERA, READ_EXTERNAL_STORAGE));
        // With AppLocation unset, CAMERA is dropped before asking, so the system request holds
        // only the storage permission and one result is enough.
        PermissionsRequest request = answer(main, PERMISSION_GRANTED);
        assertArrayEquals(new String[]{READ_EXTERNAL_STORAGE}, request.requestedPermissions);
        assertArrayEquals(new String[]{READ_EXTERNAL_STORAGE}, granted.get(0));
        // The grant is counted once for that permission.
        assertEquals(1, PermissionRequestHelper.getShowCount(READ_EXTERNAL_STORAGE));

        // The event is sent in the background, so the test polls until it reaches the server's
        // new-events rows.
        await(() -> rows(StandInServer.NEW_EVENTS, "app_permission_agree").size() == 1);
        JsonObject agree = props(rows(StandInServer.NEW_EVENTS, "app_permission_agree").get(0));
        assertEquals(READ_EXTERNAL_STORAGE, agree.get("name").getAsString());
        assertEquals(1, agree.get("count").getAsInt());
    }

    @Test
    public void showCountFollowsTheRationaleAndOverseasAsksForTheCamera() {
        System.setProperty("AppLocation", "1");
        MainAct main = mainAct();
        // Denied once: a rationale is due, so the next request shows the dialog again.
        rationale(CAMERA, true);
        PermissionRequestDispatcher.requestPermission(asking(CAMERA));
        // A denial still calls back, with an empty array, and with a rationale due the count
        // becomes 1.
        assertArrayEquals(new String[]{CAMERA}, answer(main, PERMISSION_DENIED).requestedPermissions);
        assertEquals(0, granted.get(0).length);
        assertEquals(1, PermissionRequestHelper.getShowCount(CAMERA));
        // Denied for good: counted, and later requests no longer are.
        rationale(CAMERA, false);
        // The count is 1 from the first request, plus 1 from the first of these two, plus none
        // from the second, giving 2. The granted list holds one callback per request, 3 in all.
        for (int i = 0; i < 2; i++) {
            PermissionRequestDispatcher.requestPermission(asking(CAMERA));
            answer(main, PERMISSION_DENIED);
        }
        assertEquals(2, PermissionRequestHelper.getShowCount(CAMERA));
        assertEquals(3, granted.size());
    }

    @Test
    public void mainActivityAsksForNotificationsOrCreatesTheChannelOnALowerTarget() {
        MainAct main = Robolectric.buildActivity(MainAct.class).setup().get();
        PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // On the default target, MainAct requests notifications itself with code 100 and creates
        // no channel.
        assertEquals(100, request.requestCode);
        assertArrayEquals(new String[]{POST_NOTIFICATIONS}, request.requestedPermissions);
        NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        assertNull(notifications.getNotificationChannel("NOTICIFICATION_ACTIVATE"));

        // Below target 33 there is no runtime notification permission, so MainAct creates the
        // channel instead of asking.
        RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion = 32;
        MainAct lower = Robolectric.buildActivity(MainAct.class).setup().get();
        assertNull(shadowOf(lower).getLastRequestedPermission());
        assertNotNull(notifications.getNotificationChannel("NOTICIFICATION_ACTIVATE"));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(POST_NOTIFICATIONS);
        // Back on target 34 with the permission already granted, no request is made.
        RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion = 34;
        assertNull(shadowOf(Robolectric.buildActivity(MainAct.class).setup().get()).getLastRequestedPermission());
    }
}
