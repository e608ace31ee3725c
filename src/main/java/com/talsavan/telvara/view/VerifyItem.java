/*
 * Inflates the verify_item layout into this frame and fills its three text views from the
 * VerifyItem XML attributes: an indicator text, a name text and a flag that shows or hides the
 * verified label. The getters return the inflated views so that callers can change them later.
 */
package com.talsavan.telvara.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talsavan.telvara.R;

public class VerifyItem extends FrameLayout {
    private TextView tvIndicate;
    private TextView tvName;
    private TextView tvVerified;

    public VerifyItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public VerifyItem(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // The views are found inside the layout that was just inflated into this frame.
        View view = inflate(context, R.layout.verify_item, this);
        tvIndicate = (TextView) view.findViewById(R.id.verify_item_indicate);
        tvName = (TextView) view.findViewById(R.id.profile_avatar_university);
        tvVerified = (TextView) view.findViewById(R.id.verified_tv);
        // The attributes are read by index into the styleable array, so indexes 0 to 2 must match
        // its order.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.VerifyItem);
        tvIndicate.setText(array.getString(0));
        tvName.setText(array.getString(1));
        // When the flag is missing it counts as false, and GONE then removes the label's space
        // from the layout.
        int verified = array.getBoolean(2, false) ? View.VISIBLE : View.GONE;
        tvVerified.setVisibility(verified);
        // The TypedArray is returned to the pool here and must not be read after this line.
        array.recycle();
    }

    public TextView getTvIndicate() {
        return tvIndicate;
    }

    public TextView getTvName() {
        return tvName;
    }

    public TextView getTvVerified() {

        return tvVerified;
    }
}
