/*
 * A TextView that, when clickOnlyLinks is true, reports a touch as consumed only if it hit a
 * ClickableSpan, so touches on plain text reach parent views. The nested LinkTouchMethod does the
 * hit testing and must be this view's movement method for linkClicked to be set. onTouchEvent
 * clears that flag, lets the superclass run the movement method, and then reads the flag.
 */
package com.android.tataufo.widget;

import android.content.Context;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

public class MyTextView extends TextView {
	/** clickOnlyLinks属性，判断点击LongTap是整个textview可触发还是只有link可以出触发事件 */
	boolean clickOnlyLinks = true;

	boolean linkClicked;

	/**
	 * 自定义LinkTouchMethod实现实现上面属性
	 * 
	 */
	public static class LinkTouchMethod extends LinkMovementMethod {

		/***
		 * 单例实例
		 */
		static LinkTouchMethod instance;

		/***
		 * 获取实例
		 * 
		 * @return
		 */
		public static LinkTouchMethod getInstance() {
			// A single shared instance is enough because it keeps no per-view state; the clicked
			// flag is stored on the widget itself.
			if (instance == null) {
				instance = new LinkTouchMethod();
			}
			return instance;
		}

		/**
		 * 加入view的Touch事件，触发点击事件才能执行。
		 */

		@Override
		public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
			int action = event.getAction();

			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
				int x = (int) event.getX();
				int y = (int) event.getY();
				// Converts the touch from view coordinates to layout coordinates by removing the
				// padding and adding the scroll, so the character offset lookup matches the drawn
				// text.
				x -= widget.getTotalPaddingLeft();
				y -= widget.getTotalPaddingTop();
				x += widget.getScrollX();
				y += widget.getScrollY();
				Layout layout = widget.getLayout();
				int line = layout.getLineForVertical(y);
				int off = layout.getOffsetForHorizontal(line, x);
				ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

				// DOWN only highlights the span and UP fires it. In both cases the event is
				// consumed and the widget is flagged.
				if (link.length != 0) {
					if (action == MotionEvent.ACTION_UP) {
						link[0].onClick(widget);
					} else if (action == MotionEvent.ACTION_DOWN) {
						Selection.setSelection(buffer, buffer.getSpanStart(link[0]), buffer.getSpanEnd(link[0]));
					}

					if (widget instanceof MyTextView) {
						((MyTextView) widget).linkClicked = true;
					}
					return true;
				} else {
					// Outside any link, the selection is cleared and plain scrolling is still
					// handled, but false is returned so the touch counts as unhandled.
					Selection.removeSelection(buffer);
					Touch.onTouchEvent(widget, buffer, event);
					return false;
				}
			}
			return super.onTouchEvent(widget, buffer, event);
		}
	};

	public MyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyTextView(Context context) {
		super(context);
	}

	@Override
	public boolean hasFocusable() {
		// Reports no focusable content, so a parent such as a list row is not treated as holding a
		// focusable child.
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		this.linkClicked = false;
		boolean res = super.onTouchEvent(event);

		// With clickOnlyLinks false, the TextView's own result is returned unchanged.
		return clickOnlyLinks ? linkClicked : res;
	}

}
