package com.talsavan.telvara.util;

import com.talsavan.telvara.R;

/**
 * Backgrounds of the chat-background settings: index 0 is the checked state, 1 the unchecked one.
 */
public class SwitchDrawables {

    public static final int[] switchBackgrounds = new int[]{R.drawable.switch_on, R.drawable.switch_off};

    public static final int[] checkBoxBackgrounds = new int[]{R.drawable.checkbox_on, R.drawable.checkbox_off};
}
