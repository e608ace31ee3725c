// Stand-in for the RongCloud IM kit's AndroidEmoji: the kit swaps emoji characters in a text for
// its own emoji pictures; here the characters stay as they are and the system font draws them.
package io.rong.imkit.util;

import android.text.Spannable;

public class AndroidEmoji {

    public static void ensure(Spannable spannable) {
    }
}
