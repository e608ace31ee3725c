/*
 * Styles a TextView through its Paint: every method except applyLinkStyle applies fake bold,
 * applyLinkStyle underlines, and a null view is ignored.
 */
package com.telvara.tatalib.util;

import android.widget.TextView;

public class TextViewUtils {

    public static void setBold(TextView target) {
        // Fake bold thickens the strokes of whatever typeface is set and affects all of the view's
        // text.
        if(target != null)
            target.getPaint().setFakeBoldText(true);
    }


    public static void setBoldText(TextView target) {
        setBold(target);
    }

    /** Titles, names and buttons of the older screens are drawn bold. */
    public static void applyStyle(TextView target) {
        setBold(target);
    }

    public static void applyTitleStyle(TextView target) {
        setBold(target);
    }

    public static void styleTitle(TextView target) {
        setBold(target);
    }

    public static void applyHintStyle(TextView target) {
        setBold(target);
    }

    /** Underlined, like a link. */
    public static void applyLinkStyle(TextView target) {
        if (target != null)
            target.getPaint().setUnderlineText(true);
    }
}
