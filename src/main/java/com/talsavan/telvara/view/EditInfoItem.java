/*
 * Inflates a fixed row layout into itself and hands its inner views out through getters, so the
 * owning screen fills them and attaches listeners directly. The constructor reads two styled
 * attributes, sets the title, and shows exactly one of the EditText and the TextView according to
 * the editable flag.
 */
package com.talsavan.telvara.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talsavan.telvara.R;

/**
 * 编辑资料页的一行：左边标题，右边内容（可编辑时为 EditText，否则为 TextView）和编辑图标。
 * 属性 editInfoTitle 为标题，editInfoEditable 为 true 时显示输入框。
 */
public class EditInfoItem extends LinearLayout {
    private TextView tvTitle;
    private TextView tvContent;
    private EditText etContent;
    private ImageView ivIcon;
    private LinearLayout clickLayout;

    public EditInfoItem(Context context) {
        this(context, null);
    }

    public EditInfoItem(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditInfoItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        // With attachToRoot true the inflated views become children of this LinearLayout, which
        // the findViewById calls below depend on.
        LayoutInflater.from(context).inflate(R.layout.view_edit_info_item, this, true);
        tvTitle = (TextView) findViewById(R.id.edit_info_item_title);
        tvContent = (TextView) findViewById(R.id.edit_info_item_content);
        etContent = (EditText) findViewById(R.id.edit_info_item_edit);
        ivIcon = (ImageView) findViewById(R.id.edit_info_item_icon);
        clickLayout = (LinearLayout) findViewById(R.id.edit_info_item_click_layout);

        String title = null;
        boolean editable = false;
        if (attrs != null) {
            // Skipped when the view is built from code without attributes; the title then stays as
            // in the layout and the row is read-only.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EditInfoItem);
            title = a.getString(R.styleable.EditInfoItem_editInfoTitle);
            editable = a.getBoolean(R.styleable.EditInfoItem_editInfoEditable, false);
            // Returns the TypedArray to the system once both values have been read.
            a.recycle();
        }
        if (title != null) {
            tvTitle.setText(title);
        }
        // Only one content view is visible; the other is GONE and takes no space.
        if (editable) {
            etContent.setVisibility(View.VISIBLE);
            tvContent.setVisibility(View.GONE);
        } else {
            etContent.setVisibility(View.GONE);
            tvContent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The content view is returned even when it is GONE; which of the two shows depends on
     * editInfoEditable.
     */
    public TextView getTvContent() {
        return tvContent;
    }

    public EditText getEtContent() {
        return etContent;
    }

    public ImageView getIvIcon() {
        return ivIcon;
    }

    public LinearLayout getClickLayout() {
        return clickLayout;
    }
}
