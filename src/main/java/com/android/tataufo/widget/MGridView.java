/*
 * A GridView that, while autoHeight is true, measures its height with a very large AT_MOST spec,
 * so it reports the height of all its rows instead of the parent's limit. Setting autoHeight to
 * false restores normal measuring.
 */
package com.android.tataufo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class MGridView extends GridView {
	public boolean autoHeight = true;

	public MGridView(Context context) {
		super(context, null);

	}

	public MGridView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);

	}

	public MGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (autoHeight) {
			int measureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);// 重新计算控件的宽高
			super.onMeasure(widthMeasureSpec, measureSpec);
			return;
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

}
