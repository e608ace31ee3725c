package com.talsavan.telvara.utility;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telvara.proto.api.nano.messages.GuideItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 新手引导：the guide items the backend sends at start (cmd 19002, FirstActivity). When a page
 * (BaseActivity's pageId) or an event (chat screens) with an item's id comes up, the item's text is
 * laid over the window once; a tap removes it.
 */
public class GuideOverlay {
    private static final GuideOverlay instance = new GuideOverlay();
    private final List<GuideItem> items = new ArrayList<>();

    public static GuideOverlay getInstance() {
        return instance;
    }

    public synchronized void add(GuideItem item) {
        if (item != null) {
            items.add(item);
        }
    }

    public synchronized void clear() {
        items.clear();
    }

    /**
     * Called when a page with this pageId is shown.
     */
    public void showGuide(Activity activity, int pageId, View decorView) {
        show(activity, pageId, decorView);
    }

    /**
     * Shows, and forgets, the first item with this id; nothing when there is none.
     */
    public void show(Activity activity, int id, View decorView) {
        GuideItem item = take(id);
        if (item == null || activity == null || activity.isFinishing()
                || !(decorView instanceof ViewGroup) || TextUtils.isEmpty(item.content)) {
            return;
        }
        final ViewGroup root = (ViewGroup) decorView;
        final FrameLayout overlay = new FrameLayout(activity);
        overlay.setBackgroundColor(0x99000000);
        TextView text = new TextView(activity);
        text.setText(item.content);
        text.setTextColor(Color.WHITE);
        text.setGravity(Gravity.CENTER);
        overlay.addView(text, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                root.removeView(overlay);
            }
        });
        root.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private synchronized GuideItem take(int id) {
        Iterator<GuideItem> iterator = items.iterator();
        while (iterator.hasNext()) {
            GuideItem item = iterator.next();
            if (item.pageId == id) {
                iterator.remove();
                return item;
            }
        }
        return null;
    }
}
