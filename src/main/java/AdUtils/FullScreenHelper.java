/*
 * Lays an invisible, full-size view over the activity's decor view so that any touch ends the ad,
 * and takes it off again. addFullScreenView always removes the earlier cover first, so each helper
 * has at most one attached.
 */
package AdUtils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * A transparent layer over the whole activity while a full-screen ad shows: a touch on it ends
 * the ad.
 */
public class FullScreenHelper {
    private final Context context;
    private View cover;

    public interface CloseListener {
        void onTouchCloseAd();
    }

    public FullScreenHelper(Context context) {
        this.context = context;
    }

    @SuppressLint("ClickableViewAccessibility")
    public void addFullScreenView(final CloseListener listener) {
        removeFullScreenView();
        // Only an activity has a window to attach to; for any other context no cover is added and
        // the listener never fires.
        if (!(context instanceof Activity)) {
            return;
        }
        cover = new View(context);
        cover.setOnTouchListener((v, event) -> {
            listener.onTouchCloseAd();
            // Returning true consumes each touch, so nothing beneath the cover receives it.
            return true;
        });
        ViewGroup root = (ViewGroup) ((Activity) context).getWindow().getDecorView();
        root.addView(cover, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void removeFullScreenView() {
        if (cover != null && cover.getParent() != null) {
            ((ViewGroup) cover.getParent()).removeView(cover);
        }
        cover = null;
    }
}
