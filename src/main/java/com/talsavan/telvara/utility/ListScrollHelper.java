package com.talsavan.telvara.utility;

import android.os.Handler;
import android.view.View;
import android.widget.ListView;

import com.telvara.tatalib.callback.SimpleCallback;

/**
 * 双击标题栏回到列表顶部
 */
public class ListScrollHelper {

    /**
     * A double tap on the title bar scrolls the list back to its first item; the handler times the
     * second tap.
     */
    public static void bindTitleBar(View titleBar, final ListView listView, Handler handler) {
        if (titleBar == null) {
            return;
        }
        titleBar.setOnClickListener(new DblClickListener(handler, new SimpleCallback() {
            @Override
            public void onFinished() {
                GotoTopUtil.scrollToTop(listView);
            }
        }));
    }
}
