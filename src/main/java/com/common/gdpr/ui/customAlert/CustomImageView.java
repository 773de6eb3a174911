/*
 * An ImageView that works as a check box. setChecked changes the flag and the drawable together. A
 * tap flips the flag and then reports the new value to the listener, if one is set.
 */
package com.common.gdpr.ui.customAlert;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.common.gdpr.R;

/**
 * A check box drawn as an image: a tap toggles it and tells the listener.
 */
public class CustomImageView extends ImageView {

    public interface OnCheckStateChangeListener {
        void onCheckStateChange(boolean checked);
    }

    private boolean checked;
    private OnCheckStateChangeListener listener;

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Starts unchecked, so the off drawable shows from construction onward.
        setChecked(false);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flipped before the listener is called, so the listener gets the new state, for
                // example false after a tap on a checked box.
                setChecked(!checked);
                if (listener != null) {
                    listener.onCheckStateChange(checked);
                }
            }
        });
    }

    /**
     * Calling this from code changes only the state and image; the listener hears only about taps.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
        setImageResource(checked ? R.drawable.gdpr_check_on : R.drawable.gdpr_check_off);
    }

    public boolean isChecked() {
        return checked;
    }

    public void setOnCheckStateChange(OnCheckStateChangeListener listener) {
        this.listener = listener;
    }
}
