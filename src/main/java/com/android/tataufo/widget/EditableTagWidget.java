package com.android.tataufo.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 可编辑标签: the tag's text with a close mark after it; the close action removes the tag. The
 * order is the tag's place in the sequence of added tags.
 */
public class EditableTagWidget extends LinearLayout {

	private TextView textView;
	private TextView closeView;
	private int order;

	public EditableTagWidget(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		textView = new TextView(context);
		closeView = new TextView(context);
		closeView.setText(" ×");
		addView(textView);
		addView(closeView);
	}

	public void setText(String text) {
		textView.setText(text);
	}

	public String getText() {
		return textView.getText().toString();
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public int getOrder() {
		return order;
	}

	public void setCloseAction(View.OnClickListener listener) {
		closeView.setOnClickListener(listener);
	}
}
