/*
 * An EditText with a clear icon in the right compound-drawable slot. The icon shows only while the
 * field is focused and has text, and tapping its horizontal band empties the field. An optional
 * limit counts chars with weights: chars that DeviceUtils.isAsciiChar accepts count 1 and the rest
 * count 2. A TextWatcher keeps the running charCount: beforeTextChanged subtracts the chars about
 * to be replaced, and onTextChanged adds the inserted ones. When the count passes the limit, the
 * text is cut from the end and the listener is told. setText recounts the whole text from scratch.
 */
package com.telvara.tatalib.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.telvara.tatalib.R;
import com.telvara.tatalib.util.DeviceUtils;
import com.telvara.tatalib.util.LogUtil;

/**
 * editText的接口，新增清空按键<br> 最大长度限制<br>
 *
 */
public class ClearEditText extends AppCompatEditText implements
        View.OnFocusChangeListener {
    private final String logTag = "ClearEditText";
    /**
     * 删除按钮的引用
     */
    private Drawable clearIcon;
    // 最大字符数
    private int maxCharCount;
    // 输入的字符数
    private int charCount;

    // 超限回调
    private OnLimitExceededListener limitListener;

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context) {
        this(context, null);
    }

    /**
     * The right-hand drawable must be read before setClearIconVisible(false) empties that slot.
     * Otherwise an icon set in the layout would be lost.
     */
    private void init() {
        // 获取EditText的DrawableRight,注意！在布局文件里声明的或java代码里设置都有效
        // 假如没有设置默认使用 "R.mipmap.delete_blue"作为默认图标
        clearIcon = getCompoundDrawables()[2];
        if (clearIcon == null) {
            clearIcon = getResources().getDrawable(R.mipmap.delete_blue);
        }
        // setCompoundDrawables draws using the drawable's own bounds, so the bounds must be set to
        // the icon's intrinsic size first.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(),
                clearIcon.getIntrinsicHeight());
        // 默认设置隐藏图标
        setClearIconVisible(false);
        // 设置焦点改变的监听
        setOnFocusChangeListener(this);
        // 设置输入框里面内容发生改变的监听
        addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // A maxCharCount of 0 turns off counting entirely. The inserted range is s[start,
                // start+count). Replacing "ab" with one non-ASCII char subtracts 2 in
                // beforeTextChanged and adds 2 here.
                if (count != 0 && maxCharCount > 0) {
                    String newChar = s.toString().substring(start,
                            start + count);
                    updateCharCount(newChar, false);
                    // The deletion inside trimToLimit fires this watcher again. Its
                    // beforeTextChanged subtracts the weights of the cut chars, which brings
                    // charCount back within the limit.
                    if (charCount > maxCharCount) {
                        String wholeString = s.toString();
                        trimToLimit(wholeString);
                        if(limitListener != null)
                            limitListener.onLimitExceeded();
                    }

                }

                if (s.length() > 0) {
                    setClearIconVisible(true);
                } else {
                    setClearIconVisible(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                // The range being replaced is still present in s here, so its weight is subtracted
                // before it disappears.
                if (count != 0 && maxCharCount > 0) {
                    String delChar = s.toString().substring(start,
                            start + count);
                    updateCharCount(delChar, true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * 因为我们不能直接给EditText设置点击事件，所以我们用记住我们按下的位置来模拟点击事件
     * 当我们按下的位置在 EditText的宽度 -
     * 图标到控件右边的间距-图标的宽度和EditText的宽度 - 图标到控件右边的间距之间我们就算点击了图标，
     * 竖直方向没有考虑
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Taps are checked only while the icon is showing and the view is enabled, and only on
        // ACTION_UP. For example, width 300, right padding 20 and an icon 40 wide clear the text
        // for x strictly between 240 and 280. The event is still passed to super afterwards.
        if (getCompoundDrawables()[2] != null) {
            if (isEnabled()) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    boolean isInnerWidth = event.getX() > (getWidth()
                            - getPaddingRight() - clearIcon
                            .getIntrinsicWidth()) && (event.getX() < (getWidth() - getPaddingRight()));
                    // TODO:问题1--这里只检查了X轴
                    if (isInnerWidth) {
                        setText("");
                    }
                }
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Shows the icon only when the field gains focus with text already in it. Losing focus
        // always hides it.
        if (hasFocus) {
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }

    /**
     * Replacing the text recounts from scratch, and setText("") resets the count to 0. The recount
     * uses the whole text, including leading and trailing whitespace.
     */
    @Override
    public void setText(CharSequence text, BufferType type) {
        // The watcher also runs inside super.setText, but the recount below overwrites whatever it
        // counted there.
        super.setText(text, type);

        String countString = text.toString();
        charCount = countWeightedChars(countString);
        LogUtil.logDebug(logTag, "init count:" + charCount);
    }

    /**
     * 设置清除图标的显示与隐藏，调用setCompoundDrawables为EditText绘制上去
     *
     */
    protected void setClearIconVisible(boolean visible) {
        // Rebuilds the compound drawables with only the right slot changed, keeping the current
        // left, top and bottom ones.
        Drawable right = visible ? clearIcon : null;
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }

    /**
     * 设置最大字符限制<br><br>
     * 非ASCII字符：两个字符<br>
     * ASCII码表内字符：一个字符
     */
    public void setMaxCharCount(int maxCharCount, OnLimitExceededListener limitListener) {
        // The limit is stored doubled. For example, setMaxCharCount(10, l) allows 20 ASCII chars
        // or 10 other chars.
        this.maxCharCount = maxCharCount * 2;
        this.limitListener = limitListener;
    }

    /**
     * 超过字符限制 自动截断
     *
     */
    private void trimToLimit(String userInput) {
        // 剪切掉超过最大字符限制的内容
        int exceedCharCount = charCount - maxCharCount;
        // Walks back from the end, subtracting each char's weight from the excess until it reaches
        // 0 or below, then deletes from that char to the end. With a limit of 4 and text "ab"
        // followed by two non-ASCII chars (weight 6, excess 2), only the last char is removed. An
        // excess of 1 against a final weight-2 char removes the whole char, leaving the count
        // below the limit.
        char[] userInputChar = userInput.toCharArray();
        int thisCharWidth;
        for (int i = userInputChar.length - 1; i >= 0; i--) {
            thisCharWidth = DeviceUtils.isAsciiChar(String
                    .valueOf(userInputChar[i])) ? 1 : 2;
            exceedCharCount -= thisCharWidth;
            if (exceedCharCount <= 0) {
                getText().delete(i, userInput.length());
                break;
            }
        }
    }

    /**
     * 更新当前字符计数
     *
     * @param newChar
     *            新增或删除的字符
     * @param isDelMode
     *            是否使用删除模式
     */
    private void updateCharCount(String newChar, boolean isDelMode) {
        // Each UTF-16 char is weighed on its own, with the same weights as countWeightedChars and
        // trimToLimit.
        char[] charList = newChar.toCharArray();
        int thisCharLength;
        for (int i = 0; i < charList.length; i++) {
            thisCharLength = DeviceUtils.isAsciiChar(String
                    .valueOf(charList[i])) ? 1 : 2;
            if (isDelMode) {
                charCount -= thisCharLength;
            } else {
                charCount += thisCharLength;
            }
        }
        LogUtil.logDebug(logTag, "currentCharCount:" + charCount);
    }

    /**
     * 计算字符串中各字符返回的宽度和
     *
     */
    private int countWeightedChars(String text) {
        // Empty or null text gives 0.
        int resultLength = 0;
        if (!TextUtils.isEmpty(text)) {
            char[] userInputChar = text.toCharArray();
            for (int i = 0; i < userInputChar.length; i++) {
                int thisCharLength = DeviceUtils.isAsciiChar(String
                        .valueOf(userInputChar[i])) ? 1 : 2;
                resultLength += thisCharLength;
            }
        }
        return resultLength;
    }

    /**
     * Like setMaxCharCount, but reports reaching the limit to an OnMaxLengthListener.
     */
    public void setMaxLengthListener(int maxLength, final OnMaxLengthListener maxLengthListener) {
        // A null listener passes null on, so the limit still applies and no callback runs. The
        // length is doubled inside setMaxCharCount, as for a direct call.
        setMaxCharCount(maxLength, maxLengthListener == null ? null : new OnLimitExceededListener() {
            @Override
            public void onLimitExceeded() {
                maxLengthListener.onMaxLength();
            }
        });
    }

    /** Empties the text. */
    public void clearText() {
        setText("");
    }

    /**
     * Called when the text reaches the limit set by setMaxLengthListener.
     */
    public interface OnMaxLengthListener {
        void onMaxLength();
    }

    /**
     * Callback interface for when the character limit is exceeded
     */
    public interface OnLimitExceededListener {
        void onLimitExceeded();
    }

    /** Shakes the field sideways to point at a wrong entry. */
    public void showError() {
        // Moves the field between 0 and 10 px to the right. CycleInterpolator(5) repeats the
        // motion five times over 1000 ms.
        android.view.animation.TranslateAnimation shake = new android.view.animation.TranslateAnimation(0, 10, 0, 0);
        shake.setInterpolator(new android.view.animation.CycleInterpolator(5));
        shake.setDuration(1000);
        startAnimation(shake);
    }
}
