/*
 * Base page for the GDPR dialogs: it builds the shared frame (title, subtitle, confirm and
 * more-info buttons, content frame), lets subclasses fill the frame, and shrinks the page on short
 * screens. createContentView finds the shared views and colors the confirm button. It then wires
 * both buttons to onButtonClicked with click types 1 and 2, calls initAppMode, where subclasses
 * inflate their own layout, and finally calls adjustScale, which calls the overridable applyScale.
 * onButtonClicked passes each click to the alert listener and closes the page only when the
 * listener returns true.
 */
package com.common.gdpr.ui.customAlert;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.common.ConfigHelper;
import com.common.common.UserAppHelper;
import com.common.gdpr.R;

import scaling.ViewScaler;

public class GdprPage extends AlertDialogBase {
    /**
     * A color string for Color.parseColor, such as "#FF5722". It is static, so setting it affects
     * every page colored afterwards, and an empty value leaves the layout's own button drawable
     * untouched.
     */
    public static String buttonColor = "";
    public TextView titleView;
    public TextView subTitleView;
    public Button confirmButton;
    public Button lookMoreButton;
    public FrameLayout contentFrameView;
    public FrameLayout contentView;
    public boolean isAppVersion = false;
    public RelativeLayout rootLayout;
    public TextView bottomTipsView;

    public GdprPage(Context context, AlertConfig config) {
        super(context, config);
        // titleView is read here, so the base constructor must already have created the content
        // view. In landscape the title gets a 10 dp bottom margin.
        if (!isPortrait()) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.titleView.getLayoutParams();
            layoutParams.bottomMargin = dpToPx(getActivity(), 10);
            this.titleView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5, which truncates to 28.
     */
    public static int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) ((dp * scale) + 0.5f);
    }


    @Override
    public boolean shouldShowTips() {
        return true;
    }

    // Shrinks the page when the screen is lower than the design height
    public void adjustScale(View popView) {
        int heightDp;
        if (isPortrait()) {

            heightDp = getScreenHeightDp(getActivity());
            // The portrait design height is 763 dp. A 686 dp screen gives a scale of 686 / 763 ≈
            // 0.90, while taller screens skip applyScale and keep their size.
            if (heightDp < 763) {
                float designHeight = 763;
                float scale = (float) (heightDp * 1.0 / designHeight);
                applyScale(scale, popView);
            }
        } else {
            heightDp = getScreenHeightDp(getActivity());
            // Landscape uses 360 dp as the design height, so a 320 dp screen scales by about 0.89.
            if (heightDp < 360) {
                float designHeight = 360;
                float scale = (float) (heightDp * 1.0 / designHeight);
                applyScale(scale, popView);
            }
        }
    }

    @Override
    public boolean isTouchOutsideCancelable() {
        // Both cancel rules follow shouldSkipDialog, which is false here, so the page is not
        // cancelable unless a subclass returns true.
        return shouldSkipDialog();
    }

    @Override
    public boolean isCancelable() {
        return shouldSkipDialog();
    }

    @Override
    public View createContentView(Context context) {
        View view = super.createContentView(context);
        contentView = view.findViewById(R.id.contentV);
        rootLayout = view.findViewById(R.id.fatherView);
        contentFrameView = view.findViewById(R.id.contentFrameView);
        titleView = contentView.findViewById(R.id.title);
        subTitleView = contentView.findViewById(R.id.subTitle);
        confirmButton = contentView.findViewById(R.id.confirmBtn);

        // Colors the button before any subclass sets its enabled state.
        applyButtonColor();
        lookMoreButton = contentView.findViewById(R.id.lookMoreBtn);
        bottomTipsView = contentView.findViewById(R.id.bottomTips);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonClicked(v, 1);
            }
        });

        lookMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonClicked(v, 2);
            }
        });
        // Must run after the shared views are found, because subclasses inflate into
        // contentFrameView and set text on titleView and the buttons.
        initAppMode();

        // Scaling comes last so that the views initAppMode inflated are included.
        adjustScale(view);
        return view;
    }

    @Override
    public DialogCallbacks.Callback getCallback() {
        return null;
    }

    @Override
    public void onDismissed() {
        super.onDismissed();
    }

    public void onButtonClicked(View view, int clickType) {
        // A false return from the listener keeps the page open. A true return notifies onClose and
        // then dismisses the page.
        if (!alertListener.onButtonClick(view.getId(), clickType)) {
            return;
        }
        alertListener.onClose();
        dismissPage();
    }

    public void scaleViews(float scaleF, View... views) {
        ViewScaler.scale(scaleF, views);
    }

    public int getScreenHeightDp(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        float density = dm.density;
        // For example, 2400 px at density 2.75 is 872.7 dp, which rounds to 873.
        float heightDp = dm.heightPixels / density;
        return (int) (heightDp + 0.5f);
    }

    public void applyDisabledButtonColor() {
        if (TextUtils.isEmpty(buttonColor)) {
            return;
        }
        // The cast requires the button background to be a StateListDrawable. Only the drawable for
        // its current state is recolored.
        StateListDrawable drawable = (StateListDrawable) confirmButton.getBackground();
        Drawable current = drawable.getCurrent();

        if (current instanceof GradientDrawable) {
            GradientDrawable gradientDrawable = (GradientDrawable) current;
            // Semi-transparent variant of the button color
            int backgroundColor = Color.parseColor(buttonColor.replace("#", "#88"));
            gradientDrawable.setStroke(1, backgroundColor);
            gradientDrawable.setColor(backgroundColor);
        }
    }

    @Override
    public void dismissPage() {
        super.dismissPage();
    }

    public boolean shouldSkipDialog() {
        return false;
    }

    public void initAppMode() {
        // Non-game apps get the app wording. The SwitchGdprAppToGame config flag, default false,
        // forces the game wording.
        isAppVersion = !UserAppHelper.getInstance().isGameApp();
        if (ConfigHelper.getBoolean("SwitchGdprAppToGame", false)) {
            isAppVersion = false;
        }
    }

    public boolean isPortrait() {
        return getOrientation() == Configuration.ORIENTATION_PORTRAIT;
    }

    public void applyScale(float scale, View popView) {
        // Scales the views shared by all pages. Subclasses call this first and then scale their
        // own views.
        LinearLayout contentV = popView.findViewById(R.id.contentV_L);
        ImageView img = popView.findViewById(R.id.imageV);
        LinearLayout gifImgLL = popView.findViewById(R.id.titleLL);

        LinearLayout btnsLL = popView.findViewById(R.id.bottom_l);

        scaleViews(scale, contentV, img, gifImgLL, titleView, subTitleView, bottomTipsView, btnsLL, confirmButton, lookMoreButton);
        // The group with id lll is scaled only in landscape.
        if (!isPortrait()) {
            LinearLayout l_group = popView.findViewById(R.id.lll);
            scaleViews(scale, l_group);
        }
    }

    @Override
    public int getLayoutId() {
        return isPortrait() ? R.layout.gdpr_page_main : R.layout.gdpr_page_main_l;
    }
    /**
     * Sets the fill and a 1 px stroke to the full buttonColor. updateButtonState in the consent
     * page calls this when it enables the button.
     */
    public void applyButtonColor() {
        if (TextUtils.isEmpty(buttonColor)) {
            return;
        }
        StateListDrawable drawable = (StateListDrawable) confirmButton.getBackground();
        Drawable current = drawable.getCurrent();

        if (current instanceof GradientDrawable) {
            GradientDrawable gradientDrawable = (GradientDrawable) current;
            int backgroundColor = Color.parseColor(buttonColor);
            gradientDrawable.setStroke(1, backgroundColor);
            gradientDrawable.setColor(backgroundColor);
        }
    }
}
