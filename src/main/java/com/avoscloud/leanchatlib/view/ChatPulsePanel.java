/*
 * Bottom bar with an add-friend area and a send area whose click handlers are supplied by the
 * caller. setAddFriendLayout sets the add-friend area's text, enabled state, text colour and icon
 * together, and records the flag that isRecever returns.
 */
package com.avoscloud.leanchatlib.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.avoscloud.leanchatlib.R;

public class ChatPulsePanel extends LinearLayout {
    private Context mContext;
    private TextView  addFriend, sendPluse;
    private LinearLayout addFriendLayout,sendPluseLayout;
    private ImageView addFriendIv;
    private LayoutInflater inflater;
    /**
     * Mirrors the last flag given to setAddFriendLayout; false until that is called.
     */
    private boolean isReceiver = false;

    public ChatPulsePanel(Context context) {
        super(context);
        initView(context);
    }


    public ChatPulsePanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Both constructors call this. The layout is inflated with this panel as its parent, so its
     * views become children here and the lookups below find them.
     */
    private void initView(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.chat_pulse_bottom_bar_layout, this);
        addFriendIv = (ImageView) view.findViewById(R.id.pulse_addfriend_iv);
        addFriend = (TextView) view.findViewById(R.id.pulse_addfriend);
        sendPluse = (TextView) view.findViewById(R.id.pulse_sendpulse);
        addFriendLayout = (LinearLayout) view.findViewById(R.id.ll_addfriend);
        sendPluseLayout = (LinearLayout)view.findViewById(R.id.ll_sendpulse);
    }

    public boolean isRecever() {
        return isReceiver;
    }
    /**
     * False disables the add-friend area, so its click listener stops firing, and switches to the
     * dimmed text colour and the unpressed icon. True enables it with white text and the pressed
     * icon.
     */
    public void setAddFriendLayout(String text, boolean isReceiver) {
        addFriend.setText(text);
        addFriendLayout.setEnabled(isReceiver);
        this.isReceiver = isReceiver;
        if (isReceiver) {
            addFriend.setTextColor(ContextCompat.getColor(mContext, R.color.white));

            addFriendIv.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.info_module_send_pressed));
        } else {
            addFriend.setTextColor(ContextCompat.getColor(mContext, R.color.white_trans_40));
            addFriendIv.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.info_module_send));
        }
    }
    /**
     * Listeners go on the surrounding layouts, not on the text views, so each whole area is the
     * touch target.
     */
    public void setAddFriendListener(OnClickListener listener){
        addFriendLayout.setOnClickListener(listener);
    }
    public void setSendPluseListener(OnClickListener listener){
        sendPluseLayout.setOnClickListener(listener);
    }
}
