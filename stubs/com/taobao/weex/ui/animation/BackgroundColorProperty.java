// Stand-in for Weex's com.taobao.weex.ui.animation.BackgroundColorProperty: a view's background
// colour as an animatable property (a Weex border background or a plain colour).
package com.taobao.weex.ui.animation;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.Property;
import android.view.View;

import com.taobao.weex.ui.view.border.BorderDrawable;
import com.taobao.weex.utils.WXViewUtils;

public class BackgroundColorProperty extends Property<View, Integer> {
    public BackgroundColorProperty() {
        super(Integer.class, "backgroundColor");
    }

    @Override
    public Integer get(View view) {
        BorderDrawable border = WXViewUtils.getBorderDrawable(view);
        if (border != null) {
            return border.getColor();
        }
        Drawable background = view.getBackground();
        return background instanceof ColorDrawable ? ((ColorDrawable) background).getColor() : 0;
    }

    @Override
    public void set(View view, Integer value) {
        BorderDrawable border = WXViewUtils.getBorderDrawable(view);
        if (border != null) {
            border.setColor(value);
        } else {
            view.setBackgroundColor(value);
        }
    }
}
