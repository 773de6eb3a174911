/*
 * Static helpers that pass a content description or tooltip text, possibly null, to the given
 * SupportMenuItem and return the MenuItem its setter returns, so calls can be chained.
 */
package view.menu;

import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.internal.view.SupportMenuItem;

public final class MenuItemHelper {

    @NonNull
    public static MenuItem setContentDescription(SupportMenuItem supportMenuItem,
            @Nullable CharSequence contentDescription) {
        return supportMenuItem.setContentDescription(contentDescription);
    }

    @NonNull
    public static MenuItem setTooltipText(SupportMenuItem supportMenuItem,
            @Nullable CharSequence tooltipText) {
        return supportMenuItem.setTooltipText(tooltipText);
    }
}
