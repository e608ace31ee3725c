package com.talsavan.telvara.util;

import android.os.Handler;

import com.talsavan.telvara.utility.DblClickListener;
import com.telvara.tatalib.callback.SimpleCallback;

/**
 * A tab of the content list: a double tap runs onDoubleClick (back to the top), a single tap
 * onSingleClick (switch to the tab). DblClickListener tells them apart.
 */
public class TabClickListener extends DblClickListener {

    public TabClickListener(Handler handler, SimpleCallback onDoubleClick, SimpleCallback onSingleClick) {
        super(handler, onDoubleClick, onSingleClick);
    }
}
