package com.avoscloud.leanchatlib.view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import com.telvara.tatalib.util.DeviceUtils;
import com.telvara.tatalib.util.EmptyChecks;

/**
 * 限制可输入字符数的类
 * 实现最多输入maxCount个汉字的限定，和最多输入maxCount*2个英文的限定
 *
 */
public class MaxCharEdit extends AppCompatEditText {
	/** 最多输入字符数(中文字符计为两个字符) */
	private int maxCharCount = 10;
	/** 当前已输入字符数(中文字符计为两个字符) */
	private int currentCharCount;
	private String hint;
	private int hintLength = 0;
	private OnOutCharCountListener listener;
	private int insertEnd;

	public MaxCharEdit(Context context) {
		super(context);
		init();
	}

	public MaxCharEdit(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MaxCharEdit(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	/**
	 * 设置最多输入的英文字符数
	 * @param maxCount 最多输入字符数
	 * @param listener 超过最大输入量的监听
	 */
	public void setMaxEnglishCharCount(int maxCount, String hint, OnOutCharCountListener listener) {
		if (EmptyChecks.isNotEmpty(hint)) {
			this.hint = hint;
			hintLength = hint.length();
		}
		// Example: maxCount 20 with a 3-char hint gives maxCharCount 20, and the watcher then
		// allows 20 - 3 = 17 units. An empty hint leaves the hint and hintLength from an earlier
		// call in place.
		maxCharCount = maxCount;
		this.listener = listener;
	}

	public void setMaxEnglishCharCount(int maxCount, OnOutCharCountListener listener) {
		setMaxEnglishCharCount(maxCount, null, listener);
	}

	public void setMaxChineseCharCount(int maxCount, String hint, OnOutCharCountListener listener) {
		if (EmptyChecks.isNotEmpty(hint)) {
			this.hint = hint;
			hintLength = hint.length() * 2;
		}
		// Example: maxCount 10 with a 2-char hint gives maxCharCount 20 and hintLength 4, so the
		// watcher allows 16 units.
		maxCharCount = maxCount * 2;
		this.listener = listener;
	}

	public void setMaxChineseCharCount(int maxCount, OnOutCharCountListener listener) {
		setMaxChineseCharCount(maxCount, null, listener);
	}

	private void init() {
		//初始化字符数
		countSize(getText().toString(), false);
		//为edittext绑定一个文字变化监听
		addTextChangedListener(new TextWatcher() {
			// 当文字发生变化时，判断总字符数是否超过最大限制数，如果超过，则删除当前输入的字符，只计算maxCharCount个字符
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// count 0 means a pure insertion with nothing removed, so there is nothing to
				// uncount.
				if (count == 0) {
					return;
				}
				String hintStr = s.toString();
				int hintLen = 0;
				// The hint is stripped as a suffix and the range clipped to the remaining text, so hint
				// characters are never counted.
				if (EmptyChecks.isNotEmpty(hint) && hintStr.contains(hint)) {
					hintStr = DeviceUtils.removeSuffix(hintStr, hint);
					hintLen = hint.length();
				}
				int beforeEnd = Math.min(start + count, hintStr.length());
				String beforeText = hintStr.substring(Math.min(start, beforeEnd), beforeEnd);
				//当文字要被删除
				countSize(beforeText, true);
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (count == 0) {
					return;
				}
				String hintStr = s.toString();
				int hintLen = 0;
				if (EmptyChecks.isNotEmpty(hint) && hintStr.contains(hint)) {
					hintStr = DeviceUtils.removeSuffix(hintStr, hint);
					hintLen = hint.length();
				}
				// 取出刚输入的字符串
				int inputEnd = Math.min(start + count, hintStr.length());
				String newInput = hintStr.substring(Math.min(start, inputEnd), inputEnd);
				// 统计新输入的字符数
				countSize(newInput, false);
				// Trimming happens at the end of the new input. That
				// deletion runs beforeTextChanged again, which uncounts the removed characters.
				if (currentCharCount > maxCharCount - hintLength) {
					// 将超出的部分删除
					insertEnd = start + count;
					deleteOutChar(newInput);
					if (listener != null) {
						listener.onOutCharCount();
					}
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * 从新输入的末尾删除超出的部分
	 *
	 * @param newInputChar 用户输入的字符
	 */
	private void deleteOutChar(String newInputChar) {
		// 超出的字符数
		int index = currentCharCount - (maxCharCount - hintLength);
		// Walks the new input backwards, counting ASCII as 1 and other chars as 2, until the
		// excess is covered. For example, excess 3 with input "a中中" takes two chars (3-2-2 = -1),
		// so the last 2 chars are deleted.
		char[] newInputCharList = newInputChar.toCharArray();
		int position = 0;
		for (int i = newInputCharList.length - 1; i >= 0; i--) {
			boolean isAscii = DeviceUtils.isAsciiChar(String.valueOf(newInputCharList[i]));
			if (isAscii) {
				index -= 1;
			} else {
				index -= 2;
			}
			position++;
			if (index <= 0) {
				Editable editable = getText();
				editable.delete(insertEnd - position, insertEnd);
				break;
			}
		}
	}

	/**
	 * 统计字符数
	 * 计算新增加字符个数
	 *
	 * @param newInputChar 用户输入的字符
	 */
	private void countSize(String newInputChar, boolean isDelete) {
		char[] newInputCharList = newInputChar.toCharArray();
		for (int i = 0; i < newInputCharList.length; i++) {
			int increaseCharCount = 1;
			boolean isAscii = DeviceUtils.isAsciiChar(String.valueOf(newInputCharList[i]));
			if (!isAscii) {
				// 输入的中文则字符数+2
				increaseCharCount = 2;
			}
			if (isDelete) {
				currentCharCount -= increaseCharCount;
			} else {
				currentCharCount += increaseCharCount;
			}
		}
	}

	/**
	 * 获取当前已输入的字符数
	 */
	public int getCurrentCharCount() {
		return currentCharCount;
	}

	/**
	 * 获取可输入字符数
	 */
	public int getCanInputCharCount() {
		// Clamped at 0. hintLength is not subtracted here.
		if (maxCharCount - currentCharCount <= 0) {
			return 0;
		} else {
			return maxCharCount - currentCharCount;
		}
	}

	public interface OnOutCharCountListener {
		void onOutCharCount();
	}
}
