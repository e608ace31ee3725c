/*
 * Settings row showing a title and a check icon, inflated from layout_setting_notify. The title
 * comes from the first attribute of the SettingNotifyView styleable in XML. setCheckState switches
 * the title colour and shows or hides the check icon.
 */
package com.talsavan.telvara.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsavan.telvara.R;

public class SettingNotifyView extends FrameLayout{

    private TextView titleView;

    private ImageView checkView;

    public SettingNotifyView(@NonNull Context context) {
        super(context);
    }

    public SettingNotifyView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public SettingNotifyView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    /**
     * The row is inflated without a parent, so its layout params are set by hand before adding it;
     * the frame itself gets MATCH_PARENT width and WRAP_CONTENT height.
     */
    private void initView(Context context, AttributeSet attrs){
        View view =  inflate(context,R.layout.layout_setting_notify, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(view);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SettingNotifyView);
        // Index 0 is the first attribute declared in R.styleable.SettingNotifyView; if it is
        // absent the result is null and the title shows empty.
        String title = typedArray.getString(0);
        // The TypedArray must be recycled after reading, and the title string has already been
        // taken out of it.
        typedArray.recycle();
        titleView = (TextView)view.findViewById(R.id.tv_name);
        checkView = (ImageView)view.findViewById(R.id.iv_check);
        titleView.setText(title);
    }

    /**
     * Checked rows use title_color and a visible icon. Unchecked rows use title_color2 and GONE,
     * which also frees the icon's space.
     */
    public void setCheckState(boolean isChecked){
        if(isChecked){
            titleView.setTextColor(getResources().getColor(R.color.title_color));
            checkView.setVisibility(VISIBLE);
        }else{
            titleView.setTextColor(getResources().getColor(R.color.title_color2));
            checkView.setVisibility(GONE);
        }
    }
}
