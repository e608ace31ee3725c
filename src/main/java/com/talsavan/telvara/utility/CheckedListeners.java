package com.talsavan.telvara.utility;

import android.widget.CompoundButton;

import com.talsavan.telvara.R;

/**
 * Checked-change listeners for the settings switches: the button's background follows its state
 * (index 0 of the backgrounds when checked, index 1 when not).
 */
public class CheckedListeners {

    /**
     * 开关背景：0 打开，1 关闭
     */
    public static final int[] SWITCH_BACKGROUNDS = new int[]{R.drawable.switch_on, R.drawable.switch_off};

    public static CompoundButton.OnCheckedChangeListener createDefaultListener() {
        return createWithCallback(SWITCH_BACKGROUNDS, null);
    }

    public static CompoundButton.OnCheckedChangeListener create() {
        return createWithCallback(SWITCH_BACKGROUNDS, null);
    }

    /**
     * Sets the background for the new state, then passes the change on to callback (may be null).
     */
    public static CompoundButton.OnCheckedChangeListener createWithCallback(final int[] backgrounds,
            final CompoundButton.OnCheckedChangeListener callback) {
        return new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (backgrounds != null && backgrounds.length >= 2) {
                    buttonView.setBackgroundResource(backgrounds[isChecked ? 0 : 1]);
                }
                if (callback != null) {
                    callback.onCheckedChanged(buttonView, isChecked);
                }
            }
        };
    }
}
