/*
 * Fills one recycled feed card that suggests friends. bind copies the card's suggestions into a
 * list the holder keeps, shows them in a vertical nested list through AddFriendAdapter, and hides
 * that list when there are none. When the host is MainPageActivity, the card's popup area is
 * handed to it. Tapping the look-all text posts a RecommendItem on the default EventBus that
 * carries the whole card. The holder reuses its views and list across binds, so each bind resets
 * what it uses.
 */
package com.talsavan.telvara.fragment;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telvara.proto.feed.model.FeedProtocol;
import com.talsavan.telvara.R;
import com.talsavan.telvara.activity.MainPageActivity;
import com.talsavan.telvara.adapter.AddFriendAdapter;
import com.talsavan.telvara.event.RecommendItem;
import com.telvara.tatalib.util.EmptyChecks;
import com.telvara.tatalib.widget.TataLinearLayoutManager;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;

public class AddFriendHolder extends BaseCardHolder {
    private TextView titleView;
    private RecyclerView friendRecycler;
    private FrameLayout popupLayout;
    private TextView lookAllView;
    /**
     * Kept between binds and cleared and refilled on each bind that has suggestions. The same list
     * object is what the adapter receives.
     */
    private ArrayList<FeedProtocol.Recommend.Card.AddFriendCard.FriendSuggestion> friends = new ArrayList<>();

    public AddFriendHolder(View itemView) {
        super(itemView);
        titleView = (TextView) itemView.findViewById(R.id.add_friend_title);
        friendRecycler = (RecyclerView) itemView.findViewById(R.id.add_friend_panel);
        popupLayout = (FrameLayout) itemView.findViewById(R.id.fl_popup);
        lookAllView = (TextView) itemView.findViewById(R.id.tv_look_all);
        titleView.getPaint().setFakeBoldText(true);
        lookAllView.getPaint().setFakeBoldText(true);
    }

    public void bind(Activity activity, final FeedProtocol.Recommend.Card.AddFriendCard data, int position) {
        if (data != null) {
            if (EmptyChecks.isNotEmpty(data.friends)) {
                // Cleared first because the holder is recycled; otherwise suggestions from the
                // card bound earlier would stay in front of the new ones.
                friends.clear();
                Collections.addAll(friends, data.friends);
                friendRecycler.setVisibility(View.VISIBLE);

                if (EmptyChecks.isNotEmpty(data.title)) {
                    titleView.setText(data.title);
                } else {
                    titleView.setText(R.string.add_phonebook_friend);
                }

                // A new adapter and a new layout manager are made on every bind, and the adapter
                // also gets the card id.
                AddFriendAdapter adapter = new AddFriendAdapter(activity, friends, data.id);
                friendRecycler.setAdapter(adapter);
                LinearLayoutManager layoutManager = new TataLinearLayoutManager(activity);
                layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                friendRecycler.setLayoutManager(layoutManager);
                friendRecycler.setFocusableInTouchMode(false);
                // Turning off nested scrolling keeps the inner list out of the outer feed's scroll
                // handling.
                friendRecycler.setNestedScrollingEnabled(false);
            } else {
                friendRecycler.setVisibility(View.GONE);
            }
            if (activity instanceof MainPageActivity) {
                ((MainPageActivity) activity).bindAddFriendPopup(data.id, position, popupLayout);
            }

            lookAllView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each bind that has a card installs a new listener holding that card, which
                    // is posted with type 106.
                    RecommendItem item = new RecommendItem();
                    item.type = 106;
                    item.attachment = data;
                    EventBus.getDefault().post(item);
                }
            });
        } else {
            friendRecycler.setVisibility(View.GONE);
        }
    }
}
