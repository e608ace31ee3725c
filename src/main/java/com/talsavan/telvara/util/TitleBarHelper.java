package com.talsavan.telvara.util;

import android.os.Handler;
import android.view.View;
import android.widget.ListView;

import com.talsavan.telvara.utility.ListScrollHelper;

/**
 * 双击标题栏回到列表顶部 (发现页); ListScrollHelper does it.
 */
public class TitleBarHelper extends ListScrollHelper {

    public static void bind(View titleBar, ListView listView, Handler handler) {
        bindTitleBar(titleBar, listView, handler);
    }
}
