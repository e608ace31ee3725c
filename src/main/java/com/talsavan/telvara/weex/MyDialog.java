/*
 * Weex component whose host view is a gray TextView with centered black 20sp text, set from the
 * "tel" property. The constructor runs before the host view exists and clears the parent
 * container's padding. initComponentHostView then builds the TextView that setTelLink writes into.
 */
package com.talsavan.telvara.weex;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.dom.flex.Spacing;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;

public class MyDialog extends WXComponent {

    private TextView textView;

    public MyDialog(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);
        // A single Spacing object has slots 0 to 3 all set to zero, so every edge gets no padding.
        Spacing spacing = new Spacing();
        spacing.set(0, 0.0F);
        spacing.set(1, 0.0F);
        spacing.set(2, 0.0F);
        spacing.set(3, 0.0F);
        // The same zeroed Spacing is passed as both arguments, so both padding inputs come out
        // empty.
        parent.setPadding(spacing, spacing);
    }

    @Override
    protected View initComponentHostView(@NonNull Context context) {
        // setTelLink writes to this field, so the property can only be applied after this method
        // has created the view.
        textView = new TextView(context);
        textView.setTextColor(Color.BLACK);
        textView.setTextSize(20);
        textView.setGravity(Gravity.CENTER);
        textView.setBackgroundColor(Color.GRAY);
        return textView;
    }

    @WXComponentProp(name = "tel")
    public void setTelLink(String number) {
        textView.setText(number);
    }
}
