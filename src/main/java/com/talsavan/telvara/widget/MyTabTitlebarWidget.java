/*
 * Builds a title bar with two text tabs, each with an underline, plus an optional image button on
 * either side. The constructor runs initView, which inflates the layout, reads the two tab titles
 * from XML attributes and sizes each underline from its title's measured width. setCurTabEnable
 * moves the highlight colour and the visible underline between the tabs, index 0 for left and 1
 * for right, and curTab remembers the selected one. Button clicks reach onClick, which forwards
 * them to the listener that setLeftButton or setRightButton stored.
 */
package com.talsavan.telvara.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.telvara.tatalib.util.DensityUtil;
import com.talsavan.telvara.R;

/**
 * <pre>
 *
 * 具体实现功能点：
 * 1. 显示标准左边和右边的按钮，文字标题
 * 2.处理点击事件
 * 用法：
 * 	使用的时候，你需要在XML布局文件中直接引入此控件
 * 
 * </pre>
 */
public class MyTabTitlebarWidget extends LinearLayout implements View.OnClickListener {
	private ImageView leftButton;
	private ImageView rightButton;

	private FrameLayout leftTab;
	private FrameLayout rightTab;

	private TextView leftText;
	private TextView rightText;

	private View leftUnderLine;
	private View rightUnderLine;

	private MyCustomTitleWidget.LeftClickListener leftClickListener;
	private MyCustomTitleWidget.RightClickListener rightClickListener;

	/**
	 * Index into tabTexts and underLines; only setCurTabEnable changes it.
	 */
	private int curTab = 0;
	/**
	 * This initializer runs before the views are found, so it holds nulls until initView replaces
	 * the array.
	 */
	private View[] underLines = { leftUnderLine, rightUnderLine };
	private TextView[] tabTexts;
	private final int selectedColor = getResources().getColor(R.color.tataplus_blue);
	private final int normalColor = getResources().getColor(R.color.title_bar_text_color);

	private Context context;

	public MyTabTitlebarWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView(this.context, attrs);
	}

	/**
	 * 高亮选中的标签，并隐藏之前标签的下划线
	 */
	public void setCurTabEnable(int index) {
		// index must be 0 or 1, or the array access throws; passing the current tab does nothing.
		// Example: from 0, setCurTabEnable(1) sets the left title to normalColor, hides its
		// underline, colours the right title and shows its underline.
		if (curTab != index) {
			tabTexts[curTab].setTextColor(normalColor);
			underLines[curTab].setVisibility(INVISIBLE);
			tabTexts[index].setTextColor(selectedColor);
			underLines[index].setVisibility(VISIBLE);
			curTab = index;
		}
	}

	public void initView(Context context, AttributeSet attrs) {
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.my_tab_titlebar, this);

		leftButton = (ImageView) findViewById(R.id.left_button);
		rightButton = (ImageView) findViewById(R.id.right_button);
		leftTab = (FrameLayout) findViewById(R.id.left_tab_view);
		leftText = (TextView) findViewById(R.id.left_text_view);
		leftUnderLine = findViewById(R.id.left_underline_view);
		rightTab = (FrameLayout) findViewById(R.id.right_tab_view);
		rightText = (TextView) findViewById(R.id.right_text_view);
		rightUnderLine = findViewById(R.id.right_underline_view);

		// Parallel arrays: position 0 is the left tab and 1 the right, matching curTab.
		tabTexts = new TextView[] { leftText, rightText };
		underLines = new View[] { leftUnderLine, rightUnderLine };

		// 左右文字设置
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MyTabBarWidget);
		// The styleable's attributes are read by index, 0 as the left title and 1 as the right.
		String leftTitle = typedArray.getString(0);
		// getString returns null for an unset attribute, which is shown as empty text.
		leftText.setText(leftTitle == null ? "" : leftTitle);
		String rightTitle = typedArray.getString(1);
		rightText.setText(rightTitle == null ? "" : rightTitle);

		// Recycled only after both strings are read; the array must not be used afterwards.
		typedArray.recycle();

		int underLineHeight = DensityUtil.getDimensionPixelSize(this.context, R.dimen.my_tab_under_line_height);
		// A zero spec is the unspecified mode, so this gives each title's natural width before
		// layout has run.
		leftText.measure(0, 0);
		rightText.measure(0, 0);
		// The underline is the title width plus 120 px, centred at the bottom of the tab frame.
		// Example: a 200 px title gets a 320 px underline of my_tab_under_line_height.
		int leftWidth = leftText.getMeasuredWidth() + 120;
		int rightWidth = rightText.getMeasuredWidth() + 120;
		FrameLayout.LayoutParams leftLayoutParams = new FrameLayout.LayoutParams(leftWidth, underLineHeight,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		FrameLayout.LayoutParams rightLayoutParams = new FrameLayout.LayoutParams(rightWidth, underLineHeight,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

		leftUnderLine.setLayoutParams(leftLayoutParams);
		rightUnderLine.setLayoutParams(rightLayoutParams);

		// Only the two image buttons use this handler; the tab frames get no listener here.
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
	}

	public int getCurTab() {
		return curTab;
	}

	/**
	 * Makes the button visible; with a null listener it still shows, but clicks do nothing.
	 */
	public void setLeftButton(int resId, MyCustomTitleWidget.LeftClickListener listener) {
		leftButton.setImageResource(resId);
		leftButton.setVisibility(VISIBLE);
		leftClickListener = listener;
	}

	public void setRightButton(int resId, MyCustomTitleWidget.RightClickListener listener) {
		rightButton.setImageResource(resId);
		rightButton.setVisibility(VISIBLE);
		rightClickListener = listener;
	}

	public FrameLayout getLeftTab() {
		return leftTab;
	}

	public View getLeftUnderLine() {
		return leftUnderLine;
	}

	public FrameLayout getRightTab() {
		return rightTab;
	}

	public View getRightUnderLine() {
		return rightUnderLine;
	}

	/**
	 * 左右按钮的点击事件<br>
	 * 根据ID区分左右，然后根据是否已经设置监听器，作出相应的动作
	 */
	@Override
	@Instrumented
	public void onClick(View v) {
		// The click goes to the VdsAgent hook before it is dispatched.
		VdsAgent.onClick(this, v);
		// Dispatch is by view id; clicks from any other view reach the default branch and are
		// ignored.
		switch (v.getId()) {
		case R.id.left_button:
			if (null != leftClickListener) {
				leftClickListener.onClick(v);
			}
			break;
		case R.id.right_button:
			if (null != rightClickListener) {
				rightClickListener.onClick(v);
			}
			break;
		default:
			break;
		}
	}
}
