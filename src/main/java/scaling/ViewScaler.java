package scaling;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Shrinks views for screens lower than a page's design height.
 */
public class ViewScaler {

    /**
     * Multiplies the fixed sizes, margins, paddings and text size of each view by the scale;
     * null views are skipped.
     */
    public static void scale(float scale, View... views) {
        for (View view : views) {
            if (view == null) {
                continue;
            }
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params != null) {
                if (params.width > 0) {
                    params.width = (int) (params.width * scale);
                }
                if (params.height > 0) {
                    params.height = (int) (params.height * scale);
                }
                if (params instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams m = (ViewGroup.MarginLayoutParams) params;
                    m.setMargins((int) (m.leftMargin * scale), (int) (m.topMargin * scale),
                            (int) (m.rightMargin * scale), (int) (m.bottomMargin * scale));
                }
                view.setLayoutParams(params);
            }
            view.setPadding((int) (view.getPaddingLeft() * scale), (int) (view.getPaddingTop() * scale),
                    (int) (view.getPaddingRight() * scale), (int) (view.getPaddingBottom() * scale));
            if (view instanceof TextView) {
                TextView text = (TextView) view;
                text.setTextSize(TypedValue.COMPLEX_UNIT_PX, text.getTextSize() * scale);
            }
        }
    }
}
