/*
 * A two-tab bar whose labels come from XML attributes. The constructor inflates the layout, finds
 * each tab's text and underline, sets the labels, and sizes each underline to its label's width
 * plus a fixed margin. curTab, tabTexts and underlines together record which tab is highlighted.
 * setCurTabEnable moves the selected color and the visible underline from the old tab to the new
 * one.
 */
package com.talsavan.telvara.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talsavan.telvara.R;
import com.telvara.tatalib.util.DensityUtil;

public class MyTabBarWidget extends LinearLayout {
	private Context context;
	private FrameLayout leftTabView;
	private TextView leftTextView;
	private View leftUnderline;
	private FrameLayout rightTabView;
	private TextView rightTextView;
	private View rightUnderline;
	private TextView[] tabTexts;
	private int curTab = 0;
	/**
	 * When this initializer runs, both views are still null, so the array holds two nulls until
	 * initView replaces it.
	 */
	private View[] underlines = {leftUnderline, rightUnderline};
	private final int selectedColor = getResources().getColor(R.color.tataplus_blue);
	private final int unselectedColor = getResources().getColor(R.color.title_bar_text_color);

	public MyTabBarWidget(Context context, AttributeSet attrs){
		super(context, attrs);
		this.context = context;
		initView(this.context,attrs);
	}

	private void setCurTabEnable(int index){
		//设置其他标签为未点击状态
		if(this.curTab != index){
			tabTexts[this.curTab].setTextColor(unselectedColor);
			underlines[this.curTab].setVisibility(View.INVISIBLE);
			tabTexts[index].setTextColor(selectedColor);
			underlines[index].setVisibility(View.VISIBLE);
			curTab = index;
		}
	}

	public void initView(Context context,AttributeSet attrs) {
		this.context = context;
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.my_tab_bar, this);

		leftTabView = (FrameLayout)this.findViewById(R.id.left_tab_view);
		leftTextView = (TextView)this.findViewById(R.id.left_text_view);
		leftUnderline = this.findViewById(R.id.left_underline_view);
		
		rightTabView = (FrameLayout)this.findViewById(R.id.right_tab_view);
		rightTextView = (TextView)this.findViewById(R.id.right_text_view);
		rightUnderline = this.findViewById(R.id.right_underline_view);
		
		tabTexts = new TextView[]{leftTextView,rightTextView};
		underlines = new View[] {leftUnderline,rightUnderline};
		
		TypedArray ta =context.obtainStyledAttributes(attrs,R.styleable.MyTabBarWidget);
		// Index 0 and 1 follow the attribute order in R.styleable.MyTabBarWidget: the first is the
		// left label and the second the right.
		String leftTab = ta.getString(0);
		// A missing attribute leaves the tab text empty.
		leftTextView.setText(leftTab == null ? "" : leftTab);
		String rightTab = ta.getString(1);
		rightTextView.setText(rightTab == null ? "" : rightTab);
		ta.recycle();
		final int mtHeight = DensityUtil.getDimensionPixelSize(this.context,R.dimen.my_tab_under_line_height);
		final int extraWidth = 120;
		// A spec of 0 is UNSPECIFIED, so each text reports its natural width. For example, an 80
		// px label gets a 200 px underline, since extraWidth is in pixels.
		leftTextView.measure(0, 0);
		rightTextView.measure(0, 0);
		final int leftCustomWidth = leftTextView.getMeasuredWidth()+extraWidth;
		final int rightCustomWidth = rightTextView.getMeasuredWidth()+extraWidth;
		FrameLayout.LayoutParams leftLp = new FrameLayout.LayoutParams(leftCustomWidth, mtHeight,Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);
		FrameLayout.LayoutParams rightlp = new FrameLayout.LayoutParams(rightCustomWidth,mtHeight,Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);
		leftUnderline.setLayoutParams(leftLp);
		rightUnderline.setLayoutParams(rightlp);
	}

	public int getCurTab() {
		return curTab;
	}
}
