/*
 * Binds a welcome-back recommendation card in a feed list. The constructor looks up the title,
 * content, mascot and popup container views once. bindCard then fills those views from a
 * RecommendItem on each bind. It hands topic-menu binding to the hosting activity only when that
 * activity is a MainPageActivity, passing the item index and the popup container.
 */
package com.talsavan.telvara.fragment;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsavan.telvara.R;
import com.talsavan.telvara.activity.MainPageActivity;
import com.telvara.proto.feed.model.FeedProto.FeedItem;
import com.telvara.tatalib.util.ImageLoader;

public class WelcomeBackCardHolder extends BaseCardHolder {
    private FrameLayout fl_popup;
    private TextView title;
    private TextView content;
    private ImageView mascot;

    public WelcomeBackCardHolder(View v) {
        super(v);
        title = (TextView) v.findViewById(R.id.welcome_back_card_title);
        content = (TextView) v.findViewById(R.id.welcome_back_card_content);
        mascot = (ImageView) v.findViewById(R.id.xiao_tata);
        fl_popup = (FrameLayout) v.findViewById(R.id.fl_popup);
        // Fake bold is applied to the paint once here, so it stays in effect for every later bind
        // of this holder.
        title.getPaint().setFakeBoldText(true);
        content.getPaint().setFakeBoldText(true);
    }

    public void bindCard(Activity activity, FeedItem.RecommendResponse.Data.RecommendItem recommendItem, int itemIndex) {
        // A null item returns without touching any view, so the views keep whatever the previous
        // bind put there.
        if (null != recommendItem) {
            // Empty title or content clears the current text, so a reused holder does not keep
            // the previous card's text.
            if (!TextUtils.isEmpty(recommendItem.title)) {
                title.setText(recommendItem.title);
            } else {
                title.setText("");
            }
            if (!TextUtils.isEmpty(recommendItem.content)) {
                content.setText(recommendItem.content);
            } else {
                content.setText("");
            }
            // The mascot always gets the same bundled image, whatever the item holds.
            ImageLoader.loadObject(activity, R.mipmap.welcome_back, mascot);
            // For any other activity no topic menu is bound.
            if (activity instanceof MainPageActivity) {
                ((MainPageActivity) activity).bindTopicMenu(recommendItem.topics, itemIndex, fl_popup);
            }
        }
    }
}
