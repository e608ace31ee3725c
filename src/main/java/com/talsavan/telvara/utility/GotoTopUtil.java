/*
 * Jumps a ListView straight to its first row without a smooth scroll; a null list is only logged.
 */
package com.talsavan.telvara.utility;

import android.widget.ListView;

import com.telvara.tatalib.util.LogUtil;

public class GotoTopUtil {

    public static void scrollToTop(ListView listView) {
        if (listView != null) {
            listView.setSelection(0);
        } else {
            LogUtil.logDebug("GotoTopUtil", "GotoTopUtil - gotoTop(ListView): listView is null");
        }
    }
}
