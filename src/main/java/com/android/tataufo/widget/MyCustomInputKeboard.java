package com.android.tataufo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import io.rong.imkit.util.ChatEmoji;

/**
 * 表情键盘: the panel under an input box; whoever shows it hears about each emoji picked.
 */
public class MyCustomInputKeboard extends LinearLayout {

	public interface OnCorpusSelectedListener {
		void onCorpusSelected(ChatEmoji emoji);
	}

	public MyCustomInputKeboard(Context context) {
		super(context);
	}

	public MyCustomInputKeboard(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
