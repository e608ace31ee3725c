/*
 * Title bar compound view that inflates its own layout into this LinearLayout. It fills a bold big
 * title, a small title and a navigation icon from XML attributes, then lets callers change both
 * texts and attach a click handler. The view references are set once, in initView, and the public
 * setters depend on them.
 */
package com.talsavan.telvara.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talsavan.telvara.R;

public class ComplexTitleWidget extends LinearLayout {

    View titleBar;

    View naviTitleLayout;

    ImageView naviIcon;
    TextView smallTitle;
    TextView bigTitle;

    public ComplexTitleWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public ComplexTitleWidget(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // When a root is passed, inflate attaches the layout's children to this view and returns
        // the root, so rootView is this widget.
        View rootView = inflate(context, R.layout.complex_title_widget, this);

        // Entries are read by position in the styleable array: 0 is the big text, 1 the icon and 2
        // the small text. A missing attribute yields null, which leaves the view empty.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ComplexTitleWidget);
        String smallText = a.getString(2);
        String bigText = a.getString(0);
        Drawable iconDrawable = a.getDrawable(1);
        // The TypedArray is recycled as soon as the values are copied out; it must not be read
        // after this.
        a.recycle();

        titleBar = rootView.findViewById(R.id.title_bar);
        naviTitleLayout = rootView.findViewById(R.id.navi_title_layout);
        naviIcon = (ImageView) rootView.findViewById(R.id.navi_icon);
        smallTitle = (TextView) rootView.findViewById(R.id.small_title);
        bigTitle = (TextView) rootView.findViewById(R.id.big_title);
        // Fake bold makes the paint draw heavier strokes, so the font does not need a bold face.
        bigTitle.getPaint().setFakeBoldText(true);
        bigTitle.setText(bigText);
        smallTitle.setText(smallText);
        naviIcon.setImageDrawable(iconDrawable);

    }

    /**
     * The listener goes on the whole icon-and-title layout, not only the icon, so the entire area
     * responds to taps.
     */
    public void setLeftIconClickListener(View.OnClickListener l) {
        naviTitleLayout.setOnClickListener(l);
    }

    public void setSmalltitleString(String smalltitle) {
        smallTitle.setText(smalltitle);
    }

    public void setBigtitleString(String bigtitle) {
        bigTitle.setText(bigtitle);
    }
}
