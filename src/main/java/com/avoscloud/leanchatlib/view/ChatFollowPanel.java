/*
 * A FrameLayout that inflates one child layout and switches it among three display states by
 * showing or hiding an icon, a name label and a stranger label. Each constructor runs init, which
 * assigns the three view fields, so every setState method depends on it having run.
 * setStateFollowHe shows only the stranger label. The other two states show the icon and name with
 * the same text but a different icon image.
 */
package com.avoscloud.leanchatlib.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.avoscloud.leanchatlib.R;

public class ChatFollowPanel extends FrameLayout {

    private ImageView iv_icon;
    private TextView tv_name;
    private TextView tv_stranger;

    public ChatFollowPanel(@NonNull Context context) {
        super(context);
        init(context);
    }

    public ChatFollowPanel(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ChatFollowPanel(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The layout is inflated with no parent and then added, so the root size attributes in its
        // XML are dropped and FrameLayout's default match-parent params apply instead.
        addView(View.inflate(context, R.layout.chat_follow_frame, null));
        iv_icon = (ImageView) findViewById(R.id.iv_icon);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_stranger = (TextView) findViewById(R.id.tv_stranger);
        // Being clickable makes the panel consume taps on its area, even where no child handles
        // them.
        setClickable(true);
    }

    public void setStateFollowHe() {
        tv_stranger.setVisibility(VISIBLE);
        iv_icon.setVisibility(GONE);
        tv_name.setVisibility(GONE);
    }

    public void setStateFollowMe() {
        tv_stranger.setVisibility(GONE);
        iv_icon.setVisibility(VISIBLE);
        tv_name.setVisibility(VISIBLE);
        iv_icon.setImageResource(R.mipmap.chat_follow_right);
        tv_name.setText(R.string.ChatFollowPanel_follow);
    }

    /**
     * Identical to setStateFollowMe except for the icon image.
     */
    public void setStateStranger() {
        tv_stranger.setVisibility(GONE);
        iv_icon.setVisibility(VISIBLE);
        tv_name.setVisibility(VISIBLE);
        iv_icon.setImageResource(R.mipmap.chat_follow_add);
        tv_name.setText(R.string.ChatFollowPanel_follow);
    }
}
