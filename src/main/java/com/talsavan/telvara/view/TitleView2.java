/*
 * Builds a two-row collapsing title bar: a button row and a title row that slide vertically as the
 * bar's height changes. Minimum and base maximum heights come from dimension resources. On the
 * first layout both rows are placed at topOffset, and the height of any header added through
 * addCustomView is added to maxHeight. setTitleOffset then clamps the new height and moves each
 * row by the same offset within its own bounds. Because of this order, addCustomView has to run
 * before the first layout. The back control, title text and buttons are configured through
 * setters.
 */
package com.talsavan.telvara.view;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsavan.telvara.R;

public class TitleView2 extends BaseTitleView {

    private TextView titleView;
    private ImageView button1, button2, button3, backIcon;
    /**
     * Set only by addCustomView; it is read once, in the first onLayout.
     */
    private View headerView;// header view
    /**
     * topOffset is the resting Y of both rows when expanded, and also the largest Y that
     * setTitleOffset allows them.
     */
    private int maxHeight, minHeight, topOffset;
    // back
    private LinearLayout backLayout, titleLayout;
    private TextView backNameView;
    private RelativeLayout rootView, buttonLayout;
    /**
     * The lowest Y of the title row, computed lazily because the row's height is only known after
     * layout.
     */
    private float minY;
    /**
     * Guards the one-time placement and the maxHeight growth in onLayout.
     */
    private boolean initialized;

    public TitleView2(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public TitleView2(@NonNull Context context, @Nullable AttributeSet attrs,
                      @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    private void initLayout() {
        rootView = (RelativeLayout) View.inflate(getContext(),
                R.layout.view_title_type2, null);
        addView(rootView);
        // The base heights; maxHeight may grow later by the header's height.
        maxHeight = (int) getResources().getDimension(R.dimen.dp114);
        minHeight = (int) getResources().getDimension(R.dimen.title_bar_hei);
        topOffset = (int) getResources().getDimension(R.dimen.dp57);
        bindViews(rootView);
    }

    private void bindViews(View contentView) {
        titleView = (TextView) contentView.findViewById(R.id.tv_title_name);
        backNameView = (TextView) contentView.findViewById(R.id.tv_back_name);
        button1 = (ImageView) contentView.findViewById(R.id.iv_button1);
        button2 = (ImageView) contentView.findViewById(R.id.iv_button2);
        button3 = (ImageView) contentView.findViewById(R.id.iv_button3);
        backIcon = (ImageView) contentView.findViewById(R.id.iv_back);
        backLayout = (LinearLayout) contentView
                .findViewById(R.id.ll_title_back);
        buttonLayout = (RelativeLayout) contentView
                .findViewById(R.id.rl_button);
        titleLayout = (LinearLayout) contentView.findViewById(R.id.title_0);
        titleView.getPaint().setFakeBoldText(true);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Runs on the first layout only, because child heights are zero before measurement and the
        // maxHeight growth must not repeat.
        if (!initialized) {
            initialized = true;
            titleLayout.setY(topOffset);
            buttonLayout.setY(topOffset);
            // 在onLayout的时候获取headerView的高度
            if (headerView != null) {
                // Only counts a header added before this first layout; one added later leaves
                // maxHeight unchanged.
                maxHeight += headerView.getHeight();
                ViewGroup.LayoutParams lp = rootView.getLayoutParams();
                lp.height = maxHeight;
                rootView.setLayoutParams(lp);
            }
        }
    }

    /**
     * 判断标签是否是确定在展开状态
     */
    @Override
    public boolean isExpanded() {
        // At heights strictly between minHeight and maxHeight, both this and isCollapsed return
        // true.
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
    public void setTitleOffset(int offset) {
        // The bar height is clamped into [minHeight, maxHeight]; the rows below are moved by the
        // raw offset and clamped separately.
        int destHeight = getHeight() + offset;
        if (destHeight < minHeight) {
            destHeight = minHeight;
        }
        if (destHeight > maxHeight) {
            destHeight = maxHeight;
        }
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.height = destHeight;
        setLayoutParams(lp);
        // The button row moves with the offset and stays within [0, topOffset]: with topOffset 60
        // and Y 60, an offset of -80 gives -20, which is clamped to 0.
        float buttonY = buttonLayout.getY() + offset;
        if (buttonY < 0) {
            buttonY = 0;
        }
        if (buttonY > topOffset) {
            buttonY = topOffset;
        }
        buttonLayout.setY(buttonY);

        float titleY = titleLayout.getY() + offset;
        // Computed on the first call, once the title row has been laid out and has a height.
        if (minY == 0) {
            // 初始化
            minY = minHeight - titleLayout.getHeight();
        }
        if (titleY < minY) {
            titleY = minY;
        }
        if (titleY > topOffset) {
            titleY = topOffset;
        }
        titleLayout.setY(titleY);
    }

    @Override
    public int getMinHeight() {
        return minHeight;
    }

    @Override
    public int getMaxHeight() {
        return maxHeight;
    }

    public void setTitleText(String titleStr) {
        titleView.setText(titleStr);
    }

    public void setTitleText(int strResId) {
        titleView.setText(strResId);
    }

    /**
     * button 1
     *
     * @param resId    icon resource
     * @param listener click listener
     */
    public void setButton1(int resId, View.OnClickListener listener) {
        // Looks up the drawable through the resources.
        button1.setImageDrawable(getResources().getDrawable(resId));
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
        button2.setImageDrawable(getResources().getDrawable(resId));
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
        button3.setImageDrawable(getResources().getDrawable(resId));
        button3.setVisibility(VISIBLE);
        button3.setOnClickListener(listener);
    }

    /**
     * 添加图标按钮和文字,
     *
     * @param name     返回按钮文字
     * @param listener 点击监听
     */
    public void setBackButton(String name,
                              View.OnClickListener listener) {
        // Shows the back icon and sets its label; the listener goes on the whole backLayout, so
        // the icon and the text both respond to clicks.
        backIcon.setVisibility(VISIBLE);
        backNameView.setText(name);
        backLayout.setOnClickListener(listener);
    }

    /**
     * 仅显示返回图标并设置点击监听
     *
     * @param listener 点击监听
     */
    public void setTitleBackListener(View.OnClickListener listener) {
        // Same as setBackButton, but the label text is left unchanged.
        backIcon.setVisibility(VISIBLE);
        backLayout.setOnClickListener(listener);
    }


    /**
     * Adds a header below the title rows; its height is added to maxHeight at the first layout.
     */
    public void addCustomView(View view) {
        // The header is anchored to the bottom of rootView at full width; its measured height is
        // added to maxHeight at the first layout.
        headerView = view;
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rootView.addView(view, lp);
    }

    /**
     * Returns the row that setTitleOffset repositions, so a Y set by the caller is shifted again
     * by the next offset.
     */
    public RelativeLayout getRl_button() {
        return buttonLayout;
    }

    /**
     * 获取第一个图标
     */
    public ImageView getButton1() {
        return button1;
    }

    /**
     * 获取第二个图标
     */
    public ImageView getButton2() {
        return button2;
    }

    /**
     * 获取第三个图标
     */
    public ImageView getButton3() {
        return button3;
    }
}
