/*
 * Checks that MenuItemHelper's two setters return the same item they were given, and that the
 * content description and tooltip can then be read from that item. The item is added to the
 * options menu of the activity that PermissionTest.mainAct builds, and it is cast to
 * SupportMenuItem.
 */
package view.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.view.MenuItem;

import androidx.core.internal.view.SupportMenuItem;

import com.common.common.permission.PermissionTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuItemHelperTest {

    @Test
    public void descriptionAndTooltipReachAnItemOfTheMainActivitysMenu() {
        MenuItem added = shadowOf(PermissionTest.mainAct()).getOptionsMenu().add("Share");
        SupportMenuItem item = (SupportMenuItem) added;

        assertSame(item, MenuItemHelper.setContentDescription(item, "Share the game"));
        assertSame(item, MenuItemHelper.setTooltipText(item, "Share"));
        assertEquals("Share the game", item.getContentDescription());
        assertEquals("Share", item.getTooltipText());
    }
}
