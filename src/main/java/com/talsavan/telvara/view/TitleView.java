/*
 * Builds a title bar whose height can shrink from a maximum to half of it, scaling its contents to
 * match. Construction inflates the layout, reads the title text and the view's own layout_height
 * (which becomes maxHeight), then binds the child views and reads the two icon sizes. Callers
 * drive the size through setTitleOffset or setTitleState. Each call clamps the new height and
 * rescales the title text, the audio icon and the three buttons in proportion. The setButtonN
 * methods attach an icon and a click listener and show the button.
 */
package com.talsavan.telvara.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsavan.telvara.R;

public class TitleView extends BaseTitleView {
    private TextView titleText;
    private ImageView audioIcon;
    private ImageView button1, button2, button3;
    /**
     * maxHeight comes from the XML layout_height and minHeight is always half of it;
     * setTitleOffset keeps the view's height between these two bounds.
     */
    private int maxHeight, minHeight;
    /**
     * Button side length at half height (iconSize) and at full height (bigIconSize);
     * setTitleOffset interpolates between them.
     */
    private float iconSize, bigIconSize;
    /**
     * Pixel text size as inflated, kept as the full-size base that setTitleOffset scales down
     * from.
     */
    private float titleTextSize;

    private String titleString;

    public TitleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public TitleView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // Inflated with no parent, so its layout params are set by hand below once maxHeight is
        // known.
        View contentView = View.inflate(getContext(), R.layout.view_title_type1, null);
        addView(contentView);
        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.TitleView);
        // Index 0 of the TitleView styleable; it must be read before bindViews, which is where it
        // gets shown.
        titleString = ta.getString(0);
        ta.recycle();

        // Reads the standard layout_height from the same attribute set; if it is absent, the
        // default 0 makes maxHeight 0.
        TypedArray fixedAttr = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.layout_height });
        try {
            // getDimension throws when the value is present but is not a dimension, such as a
            // match_parent or wrap_content enum; the catch then falls back to twice title_bar_hei.
            maxHeight = (int) fixedAttr.getDimension(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
            maxHeight = (int) getResources().getDimension(R.dimen.title_bar_hei)*2;
        }

        // Integer halving, so an odd height rounds down: 201 gives 100.
        minHeight = maxHeight / 2;
        fixedAttr.recycle();
        contentView.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, maxHeight));
        bindViews(contentView);

        // Read after bindViews; setTitleOffset needs both sizes along with titleTextSize.
        iconSize = getResources().getDimension(R.dimen.title_icon_size);
        bigIconSize = getResources().getDimension(R.dimen.big_title_icon_size);

    }

    private void bindViews(View contentView) {
        titleText = (TextView) contentView.findViewById(R.id.tv_title_name);
        audioIcon = (ImageView) contentView.findViewById(R.id.iv_audio);
        button1 = (ImageView) contentView.findViewById(R.id.iv_button1);
        button2 = (ImageView) contentView.findViewById(R.id.iv_button2);
        button3 = (ImageView) contentView.findViewById(R.id.iv_button3);
        titleText.getPaint().setFakeBoldText(true);
        // Captured once at bind time, so later calls to setTextSize never compound the scaling.
        titleTextSize = titleText.getTextSize();

        //把本属性文字放在title上显示出来.
        if(!TextUtils.isEmpty(titleString))
            titleText.setText(titleString);
    }

    /**
     * 由外部指定标题的状态
     *
     * @param isBig true 为展开, false 为收缩
     */
    public void setTitleState(boolean isBig) {
        // Adding plus or minus maxHeight always overshoots, so the clamp in setTitleOffset lands
        // exactly on maxHeight or on minHeight.
        if (isBig)
            setTitleOffset(maxHeight);
        else
            setTitleOffset(-maxHeight);
    }

    /**
     * 判断标签是否是确定在展开状态
     */
    @Override
    public boolean isExpanded() {
        // This is not the opposite of isCollapsed: at any height strictly between minHeight and
        // maxHeight, both return true.
        return getHeight() > minHeight;
    }

    /**
     * 判断标签是否是确定在 收缩 状态
     */
    @Override
    public boolean isCollapsed() {
        return getHeight() < maxHeight;
    }

    @Override
    public int getMinHeight() {
        return minHeight;
    }

    @Override
    public int getMaxHeight() {
        return maxHeight;
    }

    @Override
    public void setTitleOffset(int offset) {
        // The new height is built from the current height: with maxHeight 200, minHeight 100,
        // height 200 and offset -60, it becomes 140, then is clamped into [minHeight, maxHeight].
        float destOffset = getHeight() + offset;
        if (destOffset < minHeight)
            destOffset = minHeight;
        if (destOffset > maxHeight)
            destOffset = maxHeight;
        // Needs the view to already have layout params, that is, to have been added to a parent.
        ViewGroup.LayoutParams params = getLayoutParams();
        params.height = (int) destOffset;
        setLayoutParams(params);
        // Falls in [0.5, 1] because minHeight is half of maxHeight; the 140 example gives 0.7.
        float precent = destOffset / maxHeight;

        // The title text shrinks linearly with the height ratio.
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize * precent);

        ViewGroup.LayoutParams lp;
        //Audio icon
        lp= audioIcon.getLayoutParams();
        // The audio icon's side follows the scaled text size, not the icon dimensions.
        lp.width=(int)(titleTextSize*precent);
        lp.height=(int)(titleTextSize*precent);
        audioIcon.setLayoutParams(lp);
        float step=1-precent;
        // Maps the ratio 0.5 to 0 and 1 to 1: a ratio of 0.7 gives step 0.3 and des 0.4, so the
        // size is iconSize + 0.4 × (bigIconSize − iconSize).
        float des=1-step/0.5f;
        float offsetSize=des*(bigIconSize-iconSize)+iconSize;

        // All three buttons share this one computed size.
        int iconSize1=(int)offsetSize;
        lp = button1.getLayoutParams();
        lp.width=iconSize1;
        lp.height=iconSize1;
        button1.setLayoutParams(lp);

        lp= button2.getLayoutParams();
        lp.width=iconSize1;
        lp.height=iconSize1;
        button2.setLayoutParams(lp);

        lp= button3.getLayoutParams();
        lp.width=iconSize1;
        lp.height=iconSize1;
        button3.setLayoutParams(lp);
    }

    /**
     * 设置标题内容
     *
     * @param titleStr 标题文字
     */
    public void setTitleText(String titleStr) {
        titleText.setText(titleStr);
    }
    public void setTitleText(int strResId) {titleText.setText(strResId);}

    /**
     * button 1
     *
     * @param resId    icon resource
     * @param listener click listener
     */
    public void setButton1(int resId, View.OnClickListener listener) {
        // Icon, visibility and listener are set together; calling again replaces both the icon and
        // the listener.
        button1.setImageResource(resId);
        button1.setVisibility(VISIBLE);
        button1.setOnClickListener(listener);
    }

    /**
     * button 2
     *
     * @param resId    icon resource
     * @param listener click listener
     */
    public void setButton2(int resId, View.OnClickListener listener) {
        button2.setImageResource(resId);
        button2.setVisibility(VISIBLE);
        button2.setOnClickListener(listener);
    }

    /**
     * button 3
     *
     * @param resId    icon resource
     * @param listener click listener
     */
    public void setButton3(int resId, View.OnClickListener listener) {
        button3.setImageResource(resId);
        button3.setVisibility(VISIBLE);
        button3.setOnClickListener(listener);
    }
    /**
     * 获取第一个图标
     */
    public ImageView getButton1(){
        // Returns the live view; setTitleOffset will still overwrite its width and height on the
        // next resize.
        return button1;
    }
    /**
     * 获取第二个图标
     */
    public ImageView getButton2(){
        return button2;
    }
    /**
     * 获取第三个图标
     */
    public ImageView getButton3(){
        return button3;
    }

    /**
     * 获取中间图标
     */
    public ImageView getIvAudio() {
        return audioIcon;
    }
}
