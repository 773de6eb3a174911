/*
 * Checks the file selector: opening it asks for storage and launches a GET_CONTENT picker for any
 * type. The picked result then decides what UserGameHelper.getSelectedFile returns. A content URI
 * with a listed extension is copied into the activity's cache directory under its file name. A
 * file URI with a listed extension is reported by its own path. An unlisted extension or a cancel
 * leaves the earlier selection unchanged.
 */
package filechooser;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.common.common.permission.PermissionTest;
import com.common.game.UserGameHelper;
import com.example.game.MainAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class FileSelectorTest {

    private static IntentForResult chooser(MainAct main, String ext) {
        FileSelectorHelper.openFileSelector(ext);
        // Storage is never granted on Android 13+; the picker opens all the same.
        assertArrayEquals(new String[]{READ_EXTERNAL_STORAGE}, PermissionTest.answer(main, PERMISSION_DENIED).requestedPermissions);
        IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("*/*", pick.intent.getType());
        return pick;
    }

    @Test
    public void aChosenFileWithAListedExtensionReachesTheGame() throws Exception {
        MainAct main = PermissionTest.mainAct();
        // The picker hands back a content URI, and registering a stream for it gives the resolver
        // three bytes to copy.
        Uri picked = Uri.parse("content://com.example.docs/document/pic.png");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(picked, new ByteArrayInputStream("png".getBytes()));

        shadowOf(main).receiveResult(chooser(main, ".png,.jpg").intent, Activity.RESULT_OK, new Intent().setData(picked));
        File copy = new File(UserGameHelper.getSelectedFile());
        // The copy lands in the cache directory under the URI's last segment, and its content must
        // match the registered bytes.
        assertEquals(new File(main.getCacheDir(), "pic.png"), copy);
        assertEquals("png", new String(Files.readAllBytes(copy.toPath())));
    }

    @Test
    public void otherExtensionsAndCancelsReachNothing() throws Exception {
        MainAct main = PermissionTest.mainAct();
        // The selection left from before, which neither the unlisted .gif nor the cancel may
        // change.
        String before = UserGameHelper.getSelectedFile();
        File gif = new File(main.getFilesDir(), "anim.gif");
        Files.write(gif.toPath(), new byte[]{1});
        shadowOf(main).receiveResult(chooser(main, ".png,.jpg").intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(gif)));
        // A cancel arrives with no data intent at all.
        shadowOf(main).receiveResult(chooser(main, ".png").intent, Activity.RESULT_CANCELED, null);
        assertEquals(before, UserGameHelper.getSelectedFile());

        // With .gif listed, the same file URI now passes and is reported by its path.
        shadowOf(main).receiveResult(chooser(main, ".gif").intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(gif)));
        assertEquals(gif.getPath(), UserGameHelper.getSelectedFile());
    }
}
