/*
 * Fills one recycled feed card whose layout depends on the card's numeric type. Types 1 and 2 show
 * the title and a coloured content block with a picture. Types 3 and 4, and any other value, show
 * the guide block instead. Every branch sets the footer text, and an unknown type also hides the
 * guide icon. Because the holder is reused, each bind sets again the visibility of every section
 * the switch touches. When the host is MainPageActivity, the card's popup area is handed to it
 * with the card id and list position.
 */
package com.talsavan.telvara.fragment;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvara.proto.feed.model.FeedProtocol;
import com.talsavan.telvara.R;
import com.talsavan.telvara.activity.MainPageActivity;

public class CommonCardHolder extends BaseCardHolder {
    private RelativeLayout titleLayout;
    private TextView titleView;
    private RelativeLayout contentLayout;
    private TextView contentView;
    private ImageView pictureView;
    private RelativeLayout guideLayout;
    private TextView guideView;
    private ImageView guideIcon;
    private TextView footerView;
    private FrameLayout popupLayout;

    public CommonCardHolder(View itemView) {
        super(itemView);
        titleLayout = (RelativeLayout) itemView.findViewById(R.id.common_card_title_layout);
        popupLayout = (FrameLayout) itemView.findViewById(R.id.fl_popup);
        titleView = (TextView) itemView.findViewById(R.id.tv_common_card_title);
        contentLayout = (RelativeLayout) itemView.findViewById(R.id.common_card_content_layout);
        contentView = (TextView) itemView.findViewById(R.id.tv_common_card_content);
        pictureView = (ImageView) itemView.findViewById(R.id.iv_common_card_picture);
        guideLayout = (RelativeLayout) itemView.findViewById(R.id.new_user_guide_layout);
        guideView = (TextView) itemView.findViewById(R.id.tv_guide);
        guideIcon = (ImageView) itemView.findViewById(R.id.iv_guide);
        footerView = (TextView) itemView.findViewById(R.id.tv_common_card_footer);

        titleView.getPaint().setFakeBoldText(true);
        contentView.getPaint().setFakeBoldText(true);
        guideView.getPaint().setFakeBoldText(true);
        footerView.getPaint().setFakeBoldText(true);
    }

    /**
     * Does nothing when data is null, so whatever the previous bind showed stays on screen.
     */
    public void bind(Activity activity, FeedProtocol.Recommend.Card.CommonCard data, int position) {
        if (data != null) {
            // Footer and guide icon are made visible before the switch because case 4 and the
            // default case hide them, and a recycled holder would otherwise carry that into the
            // next card.
            footerView.setVisibility(View.VISIBLE);
            guideIcon.setVisibility(View.VISIBLE);
            // Example: a card of type 3 hides title and content, shows the guide with the
            // school-info icon and text, and leaves the footer visible with its fill-school-info
            // label.
            switch (data.type) {
                case 1:
                    titleLayout.setVisibility(View.VISIBLE);
                    contentLayout.setVisibility(View.VISIBLE);
                    guideLayout.setVisibility(View.GONE);

                    titleView.setText(R.string.my_phonebook_friend);
                    // The content block background changes by type: pink here and green for type
                    // 2, each loaded with the activity as context.
                    contentLayout.setBackground(ContextCompat.getDrawable(activity, R.drawable.round_rect_tata_pink_45));
                    contentView.setText(R.string.search_phonebook_friend);
                    pictureView.setImageResource(R.mipmap.check_phonebook_friend);
                    footerView.setText(R.string.check_all);
                    break;
                case 2:
                    titleLayout.setVisibility(View.VISIBLE);
                    contentLayout.setVisibility(View.VISIBLE);
                    guideLayout.setVisibility(View.GONE);

                    titleView.setText(R.string.enable_phonebook_permission);
                    contentLayout.setBackground(ContextCompat.getDrawable(activity, R.drawable.round_rect_tata_green_45));
                    contentView.setText(R.string.enable_phonebook_permission_description);
                    pictureView.setImageResource(R.mipmap.enable_phonebook_permission);
                    footerView.setText(R.string.goto_system_setting);
                    break;
                case 3:
                    titleLayout.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.GONE);
                    guideLayout.setVisibility(View.VISIBLE);

                    guideIcon.setImageResource(R.mipmap.fill_school_info);
                    guideView.setText(R.string.fill_school_info_guide);
                    footerView.setText(R.string.fill_school_info);
                    break;
                case 4:
                    titleLayout.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.GONE);
                    guideLayout.setVisibility(View.VISIBLE);
                    //不显示更多
                    footerView.setVisibility(View.GONE);

                    guideIcon.setImageResource(R.mipmap.goto_discover);
                    guideView.setText(R.string.goto_news_guide);
                    footerView.setText(R.string.goto_news);
                    break;
                // Any type outside 1 to 4 lands here. It shows the unknown-type text with no icon
                // and a footer that points to an upgrade.
                default:
                    titleLayout.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.GONE);
                    guideLayout.setVisibility(View.VISIBLE);

                    guideIcon.setVisibility(View.GONE);
                    guideView.setText(R.string.unknown_feed_type);
                    footerView.setText(R.string.goto_upgrade);
                    break;
            }
            // The popup hook is bound only on MainPageActivity; on any other host the popup layout
            // is left as it is.
            if (activity instanceof MainPageActivity) {
                ((MainPageActivity) activity).bindCommonCardPopup(data.id, position, popupLayout);
            }
        }
    }
}
