package com.talsavan.telvara.utility;

import android.os.Handler;
import android.view.View;
import android.widget.ListView;

import com.talsavan.telvara.utility.ListScrollHelper;

/**
 * 双击标题栏回到列表顶部 (推荐页); ListScrollHelper does it.
 */
public class TitleBarUtil extends ListScrollHelper {

    public static void bindScroll(View titleBar, ListView listView, Handler handler) {
        bindTitleBar(titleBar, listView, handler);
    }
}
