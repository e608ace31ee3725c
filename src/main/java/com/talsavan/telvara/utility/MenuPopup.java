/*
 * Builds a bottom action sheet entirely in code. A full-screen dimmed LinearLayout aligns its
 * children to the bottom and holds a white block of title rows with a separate cancel row below
 * it. The factory helpers and subclasses construct it and then call showOver to place it at the
 * bottom of the anchor's window. They close the menu they hold with the static dismiss before
 * opening a new one.
 */
package com.talsavan.telvara.utility;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talsavan.telvara.R;

import java.util.List;

/**
 * 底部操作菜单：one row per title over a cancel row, on a dimmed full-screen window. A row runs
 * its listener (which closes the menu itself); a tap outside or on cancel closes it.
 */
public class MenuPopup extends PopupWindow {

    protected MenuPopup(Context context, List<String> titles, List<View.OnClickListener> listeners) {
        super(context);
        int padding = dp(context, 12);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.BOTTOM);
        // 0x80000000 is black at about half alpha; because the window fills the screen, it dims
        // everything behind the sheet.
        root.setBackgroundColor(0x80000000);
        root.setPadding(padding, padding, padding, padding);
        LinearLayout items = new LinearLayout(context);
        items.setOrientation(LinearLayout.VERTICAL);
        items.setBackgroundColor(Color.WHITE);
        // Null titles give only the cancel row. A title with no listener at its index, because
        // listeners is null or shorter, is shown but does nothing of its own when tapped.
        int count = titles == null ? 0 : titles.size();
        for (int i = 0; i < count; i++) {
            TextView row = row(context, titles.get(i));
            if (listeners != null && i < listeners.size()) {
                row.setOnClickListener(listeners.get(i));
            }
            items.addView(row);
        }
        root.addView(items);
        TextView cancel = row(context, context.getString(R.string.cancel));
        cancel.setBackgroundColor(Color.WHITE);
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Cancel sits half the outer padding below the items, e.g. 6dp when padding is 12dp.
        cancelParams.topMargin = padding / 2;
        root.addView(cancel, cancelParams);
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
        cancel.setOnClickListener(close);
        // The root covers the whole screen, so a tap on the dimmed area outside the rows reaches
        // this listener and closes the menu; rows with a listener handle their own taps.
        root.setOnClickListener(close);
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable lets the popup take key input such as back; the transparent drawable leaves
        // only the root's dim visible.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private static TextView row(Context context, String text) {
        TextView row = new TextView(context);
        row.setText(text);
        row.setGravity(Gravity.CENTER);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        int vertical = dp(context, 14);
        row.setPadding(0, vertical, 0, vertical);
        row.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return row;
    }

    private static int dp(Context context, int value) {
        // Converts dp to pixels at the display density and truncates, e.g. 12dp at density 2.0
        // gives 24px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    /**
     * Shows the menu over the anchor's window; false when the activity is closing.
     */
    protected boolean showOver(Context context, View anchor) {
        if (anchor == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return false;
        }
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        return true;
    }

    /**
     * Closes a menu that is showing; null is ignored.
     */
    public static void dismiss(PopupWindow menu) {
        if (menu != null && menu.isShowing()) {
            menu.dismiss();
        }
    }
}
