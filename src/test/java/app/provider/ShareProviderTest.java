/*
 * Checks that the share provider registered with ServiceLocator turns a shareApp call into a
 * chooser intent started on the main activity. The chooser carries the title, and the send intent
 * it wraps carries the subject, the body joined to the links, and a content Uri to the image. A
 * path with no file behind it yields a text-only send.
 */
package app.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.common.common.permission.PermissionTest;
import com.common.route.share.ShareProvider;
import com.example.game.MainAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import services.ServiceLocator;
import sharesdk.ShareSdkInitializer;

@RunWith(RobolectricTestRunner.class)
public class ShareProviderTest {

    @Test
    public void theRegisteredProviderOpensTheShareSheetWithTitleTextAndImage() throws Exception {
        // Nothing in the test starts the share SDK, so this holds only if setup ran before the
        // test body.
        assertTrue(ShareSdkInitializer.isInitialized());
        MainAct main = PermissionTest.mainAct();
        File image = new File(main.getFilesDir(), "shot.png");
        // The image only needs to exist; the test never reads its two bytes back.
        Files.write(image.toPath(), new byte[]{7, 8});
        ShareProvider share = ServiceLocator.getInstance().getService(ShareProvider.class);

        share.shareApp(1, image.getPath(), "My game", "Play it", new String[]{"https://example.com/game"}, 2);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("My game", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("My game", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The body and the single link are joined with a newline.
        assertEquals("Play it\nhttps://example.com/game", send.getStringExtra(Intent.EXTRA_TEXT));
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class);
        assertEquals("com.example.game.shareprovider", stream.getAuthority());
        // The expected path is the file's canonical path with a /root prefix.
        assertEquals("/root" + image.getCanonicalPath(), stream.getPath());

        // Without an image file only the text goes.
        share.shareApp(1, new File(main.getFilesDir(), "none.png").getPath(), "My game", "Play it", null);
        // Each shareApp starts a new chooser, so the next started activity is the one for the
        // missing file.
        send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals("text/plain", send.getType());
        assertFalse(send.hasExtra(Intent.EXTRA_STREAM));
    }
}
