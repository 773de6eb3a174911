package com.example.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.StandInRun;
import standin.StandInServer;

/**
 * The start command (README): runs the app as Android would, with Robolectric as its host. It
 * builds the launcher activity of the manifest, drives it through create, start and resume, lets
 * time pass (the app's clock with it) while each activity hands over to the next, prints each
 * activity that started and saves a screenshot of the one in front. The stand-in statistics server takes the app's events;
 * once the app went to the background, it prints how many rows the server received.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInRun.start();
        // Set before the app starts, so it is in place when the app reads it.
        System.setProperty("eventFlushInterval", "1000");
        System.setProperty("APPSFLYER_ID", "stand-in-dev-key");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The first launcher activity of the manifest. get(0) throws if the manifest has none.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
        launch.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
        List<ActivityController<? extends Activity>> started = new ArrayList<>();
        Activity front = null;
        Intent next = launch;
        // Each round builds the activity the previous one started, and the loop ends when one
        // starts nothing of the app.
        while (next != null) {
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
            started.add(controller);
            front = controller.get();
            System.out.println("started: " + front.getClass().getName());
            next = null;
            // Up to 12 s of wall time per activity, ending early once it starts another or
            // finishes. The sleep lets background threads run, and idleFor moves the app's clock
            // with it.
            for (long end = System.currentTimeMillis() + 12000; next == null && !front.isFinishing() && System.currentTimeMillis() < end; ) {
                // The privacy agreement the start page asks for: the user agrees.
                AlertDialog asked = ShadowAlertDialog.getLatestAlertDialog();
                // Every agreement dialog that shows is accepted.
                if (asked != null && asked.isShowing()) {
                    System.out.println("agreed: " + shadowOf(asked).getTitle());
                    asked.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                }
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            // Only the first app activity started is followed. System pages before it are skipped
            // below.
            next = shadowOf(front).getNextStartedActivity();
            // A system page, such as the permission dialog, names no component of the app.
            while (next != null && next.getComponent() == null) {
                System.out.println("asked the system: " + next.getAction());
                next = shadowOf(front).getNextStartedActivity();
            }
        }
        // Runs what is still posted, so the screenshot shows the settled screen.
        shadowOf(Looper.getMainLooper()).idle();
        View screen = front.getWindow().getDecorView();
        // Native graphics mode gives real pixels. A decor view of zero width or height makes
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // target/ is relative to the working directory. It is made absolute so the printed path
        // can be opened.
        File file = new File("target/screenshot.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("in front: " + front.getClass().getName() + ", screenshot: " + file);

        for (ActivityController<? extends Activity> controller : started) {
            // Pausing and stopping every activity sends the app to the background, which triggers
            // the uploads counted below.
            controller.pause().stop();
        }
        // Five seconds of wall time and app time for those uploads to reach the server.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; ) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        System.out.println("stand-in server received " + server.rowCount() + " rows: "
                + server.rows(StandInServer.EVENTS).size() + " counted/timed events, "
                + server.rows(StandInServer.ORDERED_EVENTS).size() + " ordered events, "
                + server.rows(StandInServer.NEW_EVENTS).size() + " new events");
    }
}
