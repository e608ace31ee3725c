/*
 * Builds a settings row by inflating its layout into this LinearLayout, then copies the optional
 * title attribute from XML onto the title TextView. Callers reach the switch itself through
 * getToggleButton to read or set its state or to attach listeners.
 */
package com.talsavan.telvara.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.talsavan.telvara.R;

/**
 * 设置页的一行开关：左边标题（属性 settingSwitchTitle），右边 ToggleButton（id item_setting_button）。
 */
public class ItemSettingSwitch extends LinearLayout {
    private TextView tvTitle;
    private ToggleButton toggleButton;

    public ItemSettingSwitch(Context context) {
        this(context, null);
    }

    public ItemSettingSwitch(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemSettingSwitch(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        // Passing true attaches the inflated views as children of this layout, and the
        // findViewById calls below can only find them after this.
        LayoutInflater.from(context).inflate(R.layout.view_item_setting_switch, this, true);
        tvTitle = (TextView) findViewById(R.id.item_setting_title);
        toggleButton = (ToggleButton) findViewById(R.id.item_setting_button);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ItemSettingSwitch);
            String title = a.getString(R.styleable.ItemSettingSwitch_settingSwitchTitle);
            // The TypedArray is recycled as soon as the string is read; without the attribute
            // getString gives null and the TextView keeps the text the layout gives it.
            a.recycle();
            if (title != null) {
                tvTitle.setText(title);
            }
        }
    }

    public ToggleButton getToggleButton() {
        return toggleButton;
    }
}
