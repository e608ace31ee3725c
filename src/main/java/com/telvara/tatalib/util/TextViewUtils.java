package com.telvara.tatalib.util;

import android.widget.TextView;

/**
 * TextView helpers that ignore null targets.
 */
public class TextViewUtils {

    /**
     * Fake bold only changes the paint, not the typeface.
     */
    public static void setBold(TextView target) {
        if(target != null)
            target.getPaint().setFakeBoldText(true);
    }

}
