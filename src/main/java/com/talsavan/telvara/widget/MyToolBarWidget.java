/*
 * Custom toolbar that inflates a fixed layout into itself, applies a navigation icon, a small
 * title and a function icon read from XML attributes, and offers setters for icons, texts,
 * visibility and click listeners. Both constructors run initViews, which every setter relies on
 * because each one uses the child views it looks up. Click listeners for the left and function
 * icons go on their surrounding layouts, so a tap anywhere in those containers fires them. The
 * function text instead takes its listener directly.
 */
package com.talsavan.telvara.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsavan.telvara.R;

public class MyToolBarWidget extends RelativeLayout {

    private Toolbar toolbar;
    View navigationTitleLayout;
    ImageView naviIcon;
    ImageView functionIcon;
    TextView smallTitle;
    TextView functionText;
    View functionLayout;
    View functionLayout2;
    ImageView functionIcon2;

    public MyToolBarWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public MyToolBarWidget(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    private void initViews(Context context, AttributeSet attrs) {
        // Passing this as the root attaches the layout's views to this widget, so the lookups
        // below search the widget's own children.
        View view = inflate(context, R.layout.my_toolbar_layout, this);

        // attribute indices within R.styleable.MyToolbarWidget
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MyToolbarWidget);
        // An attribute left unset yields null, and the setText and setImageDrawable calls at the
        // end then leave that view empty.
        Drawable naviIconSrc = typedArray.getDrawable(1);
        String smallTitleText = typedArray.getString(13);
        Drawable functionIconSrc = typedArray.getDrawable(0);
        // The array is returned to the system here, so it must not be read after this line.
        typedArray.recycle();

        toolbar = (Toolbar) view.findViewById(R.id.my_toolbar_layout);
        navigationTitleLayout = view.findViewById(R.id.navi_title_layout);
        naviIcon = (ImageView) view.findViewById(R.id.navi_icon);
        smallTitle = (TextView) view.findViewById(R.id.small_title);
        functionIcon = (ImageView) view.findViewById(R.id.function_icon);
        functionText = (TextView) view.findViewById(R.id.function_text);
        functionLayout = view.findViewById(R.id.function_layout);
        functionLayout2 = view.findViewById(R.id.function_layout2);
        functionIcon2 = (ImageView) view.findViewById(R.id.function_icon2);


        smallTitle.setText(smallTitleText);
        naviIcon.setImageDrawable(naviIconSrc);
        functionIcon.setImageDrawable(functionIconSrc);
    }

    /**
     * This listener goes on the whole navigation-title layout and replaces any listener set
     * earlier by setLeftIconClickListener.
     */
    public void setLeftIconAndClickListener(int resId, View.OnClickListener listener) {
        naviIcon.setImageResource(resId);
        navigationTitleLayout.setOnClickListener(listener);
    }

    public void setLeftIcon(int resId) {
        naviIcon.setImageResource(resId);
    }

    public void setFuncIconAndClickListener(int resId, View.OnClickListener listener) {
        // Unlike setFuncIconClickLsn, this call also makes the icon visible.
        functionIcon.setVisibility(VISIBLE);
        functionIcon.setImageResource(resId);
        functionLayout.setOnClickListener(listener);
    }

    public void setFuncIconClickLsn(View.OnClickListener clickLsn) {
        functionLayout.setOnClickListener(clickLsn);
    }

    public void setLeftIconClickListener(View.OnClickListener listener) {
        navigationTitleLayout.setOnClickListener(listener);
    }

    public void setSmalltitleString(String smalltitleString) {
        smallTitle.setText(smalltitleString);
    }

    /**
     * status is applied as the icon's alpha, and its sign controls the container. For example, 0.5
     * shows a half-transparent icon, while 0 or a negative value hides the whole function layout
     * even though the icon itself is marked visible.
     */
    public void setFuncIconStatus(float status){
        functionIcon.setAlpha(status);
        functionIcon.setVisibility(VISIBLE);
        if(status > 0){
            functionLayout.setVisibility(VISIBLE);
        }else {
            functionLayout.setVisibility(GONE);
        }
    }

    /**
     * The listener goes on the text itself, not on functionLayout, so it is independent of the
     * function icon's listener.
     */
    public void setFunctionTextAndClickListener(String text, View.OnClickListener clickListener){
        functionText.setText(text);
        functionText.setOnClickListener(clickListener);
    }

    public void setFunctionTextVisibility(boolean visible){
        if (visible) {
            functionText.setVisibility(VISIBLE);
        }else {
            functionText.setVisibility(GONE);
        }
    }

    /**
     * Marking the text invalid both disables it and removes it from the layout (GONE).
     */
    public void setFunctionTextStatus(boolean isValid){
        functionText.setEnabled(isValid);
        setFunctionTextVisibility(isValid);
    }

    /**
     * Setting a color also forces the text visible, undoing an earlier hide.
     */
    public void setFunctionTextColor(int color){
        functionText.setTextColor(color);
        functionText.setVisibility(VISIBLE);
    }

    public Toolbar getToolbar(){
        return toolbar;
    }

    public ImageView getFuncIcon() {
        return functionIcon;
    }

    public void setToolbarTransparent() {
        toolbar.setBackgroundResource(R.color.transparent);
    }

    /**
     * The second function slot stays as the layout defines it until this call makes its container
     * visible.
     */
    public void setFuncIcon2AndClickListener(int resId, View.OnClickListener listener) {
        functionLayout2.setVisibility(VISIBLE);
        functionIcon2.setImageResource(resId);
        functionLayout2.setOnClickListener(listener);
    }
}
