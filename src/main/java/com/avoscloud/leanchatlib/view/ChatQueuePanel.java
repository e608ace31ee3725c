/*
 * A LinearLayout that inflates a bottom bar into itself and exposes one TextView, whose text and
 * size change by mode and whose click listener the caller supplies. Both constructors run
 * initView, which assigns that TextView, so setChatMode and setActionListener depend on it having
 * run.
 */
package com.avoscloud.leanchatlib.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.avoscloud.leanchatlib.R;
import com.telvara.tatalib.util.DimenUtil;

/**
 * 咨询状态栏
 * <p>
 * 排队／离开排队
 * </p>
 */
public class ChatQueuePanel extends LinearLayout {

    private Context mContext;
    private LayoutInflater inflater;
    private TextView exit;


    public ChatQueuePanel(Context context) {
        super(context);
        initView(context);
    }

    public ChatQueuePanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(mContext);

        // Inflating with this as the root attaches the layout's views directly into the panel.
        inflater.inflate(R.layout.chat_queue_bottom_bar_layout, this);
        exit = (TextView) findViewById(R.id.queue_exit);
    }

    /**
     * 根据不同的模式显示不同的显示模式
     */
    public void setChatMode(int mode) {
        // Only modes 2 and 4 change anything; any other value leaves the current text and size as
        // they were.
        if (mode == 2) {
            //排队中
            String maxStr = mContext.getString(R.string.queue_hint);
            String minStr = mContext.getString(R.string.queue_hint_exit);
            String whole = maxStr + minStr;
            // The spanned text equals whole, so the span runs from the end of the first string to
            // the end of both. For example, with a 10-character hint and a 4-character exit label,
            // characters 10 to 14 are colored red. The inclusive end means text appended later
            // would also be red.
            SpannableString fontSpan = new SpannableString(maxStr + mContext.getString(R.string.queue_hint_exit));

            //分段显示
            fontSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red)),
                    maxStr.length(), whole.length(),
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            // dpToPx's result is applied in raw pixels, so the user's font scale setting doesn't
            // change it further.
            int textSize = DimenUtil.dpToPx(mContext, 14);
            exit.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            exit.setText(fontSpan);
        } else if (mode == 4) {
            //加入会话
            int textSize = DimenUtil.dpToPx(mContext, 16);
            exit.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            exit.setText(mContext.getString(R.string.add_to_conversation));
        }
    }

    /**
     * 设置事件监听
     */
    public void setActionListener(OnClickListener listener) {

        // Replaces any listener set before.
        exit.setOnClickListener(listener);
    }
}
