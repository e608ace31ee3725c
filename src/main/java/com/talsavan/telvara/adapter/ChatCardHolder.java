/*
 * Binds one chat card entry to its row: the constructor looks up the icon, title, message and link
 * views once and sets fake-bold text on the headings, and bindChat fills them from a
 * Cards.ChatCard and wires two clicks. A tap on the card body posts an EventBannerJump on the
 * default EventBus with a fixed jump type of 4, and a tap on the view-all text opens
 * FlashroomListActivity from the given activity.
 */
package com.talsavan.telvara.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsavan.telvara.R;
import com.talsavan.telvara.activity.FlashroomListActivity;
import com.talsavan.telvara.fragment.BaseCardHolder;
import com.talsavan.telvara.model.EventBannerJump;
import com.talsavan.telvara.utility.AppHelper;
import com.talsavan.telvara.utility.ImageUtil;
import com.telvara.protocol.home.model.Protos.HomePage.Cards;

import org.greenrobot.eventbus.EventBus;

public class ChatCardHolder extends BaseCardHolder {

    private RelativeLayout cardLayout, clickLayout;
    private ImageView iconImage;
    private TextView titleText, msgText, viewAllText;

    public ChatCardHolder(View itemView) {
        super(itemView);

        iconImage = (ImageView) itemView.findViewById(R.id.iv_icon);
        titleText = (TextView) itemView.findViewById(R.id.tv_title_name);
        msgText = (TextView) itemView.findViewById(R.id.tv_msg_sum);
        // The welcome guide text is only styled here and never filled, so no field keeps it.
        TextView welcomeText = (TextView) itemView.findViewById(R.id.welcome_guide_tv);
        welcomeText.getPaint().setFakeBoldText(true);
        clickLayout = (RelativeLayout) itemView.findViewById(R.id.rl_click);

        viewAllText = (TextView) itemView.findViewById(R.id.view_all);
        viewAllText.getPaint().setFakeBoldText(true);

        cardLayout = (RelativeLayout) itemView.findViewById(R.id.rl_card);

        titleText.getPaint().setFakeBoldText(true);
    }

    public void bindChat(final Activity activity, final Cards.ChatCard chat, final int postion) {
        // The same image URL is passed both to the card background helper and to the avatar
        // loader.
        AppHelper.setFlashRoomIconBackground(cardLayout, chat.imageUrl);
        ImageUtil.loadAvatar(activity, iconImage, chat.imageUrl);
        titleText.setText(chat.title);
        msgText.setText(chat.message);

        // Listeners are set anew on every bind, replacing the ones from the row's previous use, so
        // each click sees the chat that is bound now.
        clickLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBannerJump eventBannerJump = new EventBannerJump();
                eventBannerJump.view = v;
                eventBannerJump.jumpType = 4;
                // Concatenating with an empty string turns jumpInfo into a String whatever its
                // declared type.
                eventBannerJump.jumpInfo = chat.jumpInfo + "";
                EventBus.getDefault().post(eventBannerJump);
            }
        });

        viewAllText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, FlashroomListActivity.class);
                activity.startActivity(intent);
            }
        });

    }
}
