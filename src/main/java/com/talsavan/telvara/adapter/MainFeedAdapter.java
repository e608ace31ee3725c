/*
 * Drives the home feed RecyclerView from a list of Cards.Entry, turning each entry's type code
 * into a holder class and a bind call, with an optional footer row appended after the last entry.
 * getItemViewType decides the code, onCreateViewHolder inflates the matching layout for it, and
 * onBindViewHolder looks the code up again and passes the entry's matching sub-message to the
 * holder. Audio feed rows are recorded in a position-keyed map while bound, so refreshPlayingAudio
 * can find the row playing MainPageActivity.playingAudioUrl and reset its wave. The remaining
 * public methods search, insert into and remove from the shared list and show or hide the footer.
 */
package com.talsavan.telvara.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talsavan.telvara.R;
import com.talsavan.telvara.activity.BaseActivity;
import com.talsavan.telvara.activity.MainPageActivity;
import com.talsavan.telvara.audio.FeedAudioLayout;
import com.talsavan.telvara.fragment.AddFriendHolder;
import com.talsavan.telvara.fragment.BaseCardHolder;
import com.talsavan.telvara.fragment.CommonCardHolder;
import com.talsavan.telvara.fragment.FeedViewHolder;
import com.talsavan.telvara.fragment.PukCardHolder;
import com.talsavan.telvara.fragment.UpgradeViewHolder;
import com.talsavan.telvara.fragment.WelcomeBackCardHolder;
import com.telvara.proto.feed.model.FeedProto.FeedItem;
import com.telvara.protocol.home.model.Protos.HomePage.Cards;
import com.telvara.tatalib.util.EmptyChecks;

import java.util.ArrayList;

public class MainFeedAdapter extends RecyclerView.Adapter {

    /**
     * The list is held by reference, so changes made to it elsewhere show up here, and inserts and
     * removals here change the caller's list.
     */
    private BaseActivity activity;
    private ArrayList<Cards.Entry> items;
    private android.view.View footerView;
    private android.widget.LinearLayout footerLayout;
    private ProgressBar loadingBar;
    private TextView hintText;

    /**
     * Maps an adapter position to the audio layout of the feed row bound there; only audio feeds
     * (item type 4) are put in, and entries are dropped whenever a position or holder is rebound.
     */
    private SparseArray<FeedAudioLayout> audioLayouts = new SparseArray<>();

    public MainFeedAdapter(BaseActivity activity, ArrayList<Cards.Entry> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getItemViewType(int position) {
        int type;
        // The footer, when set, is always the last row: with 5 entries getItemCount is 6, and
        // position 5 becomes type 100 without indexing the list.
        if (footerView != null && position == getItemCount() - 1) {
            // footer
            type = 100;
        } else {
            Cards.Entry entry = items.get(position);
            type = entry.type;
            // a notice card carrying a feed item is shown as a feed
            if (entry.type == 3 && entry.notice != null && entry.notice.mediaType == 2) {
                // Using -3 keeps such notices apart from type 3, so they get a FeedViewHolder
                // instead of a MainBannerHolder.
                type = -3;
            }
        }
        return type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseCardHolder holder;
        switch (viewType) {
            case 100:
                // The footer view comes from setFooterView, so it is given full-width,
                // wrap-content layout params here before being wrapped in a plain BaseCardHolder.
                footerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                holder = new BaseCardHolder(footerView);
                break;
            case 3:
                holder = new MainBannerHolder(View.inflate(activity, R.layout.item_main_banner, null));
                break;
            // Types 4 and 7 share a layout and holder, as do 2 and 6; they stay separate codes
            // because the bind step reads a different entry field for each and passes a different
            // flag.
            case 4:
                holder = new TopicHeaderHolder(View.inflate(activity, R.layout.item_topic, null));
                break;
            case 7:
                holder = new TopicHeaderHolder(View.inflate(activity, R.layout.item_topic, null));
                break;
            case 2:
                holder = new PukCardHolder(View.inflate(activity, R.layout.puk_new_card_item, null));
                break;
            case 6:
                holder = new PukCardHolder(View.inflate(activity, R.layout.puk_new_card_item, null));
                break;

            case 10:
                holder = new AddFriendHolder(View.inflate(activity, R.layout.add_friend_card, null));
                break;
            case 5:
                holder = new WelcomeHolder(View.inflate(activity, R.layout.item_main_welcome, null));
                break;
            case 8:
                View view = View.inflate(activity, R.layout.item_main_chat, null);
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                holder = new ChatCardHolder(view);
                break;
            // Codes -3, -2, -1, 1 and 9 all use the same feed row; what differs is how
            // onBindViewHolder fills it.
            case -3:
            case -2:
            case -1:
            case 1:
            case 9:
                holder = new FeedViewHolder(View.inflate(activity, R.layout.discovery_normal_item, null));
                break;

            case 11:
                holder = new WelcomeBackCardHolder(View.inflate(activity, R.layout.welcome_back_card_item, null));
                break;
            case 12:
                holder = new CommonCardHolder(View.inflate(activity, R.layout.common_card, null));
                break;
            case 13:
                holder = new TopicRecommendHolder(View.inflate(activity, R.layout.topic_recommend_card_item, null));
                break;

            default:
                // Any unrecognised type gets this fallback row, which the default bind case casts
                // to UpgradeViewHolder and hands the activity as upgrade listener.
                holder = new UpgradeViewHolder(View.inflate(activity, R.layout.item_main_unknown, null));
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A recycled holder may be rebound at a new position, so both the old audio entry for this
        // position and any other entry still pointing at this holder's audio layout are removed
        // before binding, leaving at most one map entry per live row.
        audioLayouts.remove(position);
        if (holder instanceof FeedViewHolder) {
            int stale = audioLayouts.indexOfValue(((FeedViewHolder) holder).feedAudio);
            if (stale >= 0) {
                audioLayouts.removeAt(stale);
            }
        }
        int type = getItemViewType(position);
        if (type == 100) {

            // The divider block inside the footer shows only with 1 or 2 entries; an empty list or
            // 3 or more entries hides it.
            if (EmptyChecks.isNotEmpty(items) && items.size() < 3) {
                footerLayout.setVisibility(View.VISIBLE);
            } else {
                footerLayout.setVisibility(View.GONE);
            }

        } else {
            Cards.Entry entry = items.get(position);
            // Each case binds only when the entry's field for that type is non-null; otherwise the
            // holder is left as it was.
            switch (type) {
                case 3:
                    if (entry.notice != null && entry.notice.mediaType != 2) {
                        MainBannerHolder bannerHolder = (MainBannerHolder) holder;
                        bannerHolder.bindBanner(activity, entry.notice, position);
                    }
                    break;
                case 4:
                    if (entry.topic != null) {
                        TopicHeaderHolder topicHolder = (TopicHeaderHolder) holder;
                        topicHolder.bindTopic(activity, entry.topic, position, false);
                    }
                    break;
                case 7:
                    if (entry.topicNew != null) {
                        TopicHeaderHolder topicHolder = (TopicHeaderHolder) holder;
                        topicHolder.bindTopic(activity, entry.topicNew, position, true);
                    }
                    break;

                case 2:
                    if (entry.puk != null) {
                        PukCardHolder friendHolder = (PukCardHolder) holder;
                        friendHolder.bind(activity, entry.puk, position, false);
                    }
                    break;
                case 6:
                    if (entry.pukNew != null) {
                        PukCardHolder friendHolder = (PukCardHolder) holder;
                        friendHolder.bind(activity, entry.pukNew, position, true);
                    }
                    break;
                case 10:
                    if (entry.addFriend != null) {
                        AddFriendHolder addFriendHolder = (AddFriendHolder) holder;
                        addFriendHolder.bind(activity, entry.addFriend, position);
                    }
                    break;
                case 5:
                    WelcomeHolder welcomeHolder = (WelcomeHolder) holder;
                    // The welcome card is told whether it is the last entry of the list, the
                    // footer not counted.
                    welcomeHolder.bindWelcome(activity, position == items.size() - 1);
                    break;
                case 8:
                    if (entry.chat != null) {
                        ChatCardHolder chatCardHolder = (ChatCardHolder) holder;
                        chatCardHolder.bindChat(activity, entry.chat, position);
                    }
                    break;

                case -2:
                case -1:
                case 1:
                    if (entry.feed != null) {
                        FeedViewHolder viewHolder = (FeedViewHolder) holder;
                        bindNormalItem(viewHolder, entry.feed, position, entry.type);
                    }
                    break;
                case 9:
                    if (entry.discoveryFeed != null) {
                        FeedViewHolder viewHolder = (FeedViewHolder) holder;
                        bindNormalItem(viewHolder, entry.discoveryFeed, position, 9);
                    }
                    break;
                case -3:
                    if (entry.notice != null && entry.notice.feedItem != null) {
                        FeedViewHolder viewHolder = (FeedViewHolder) holder;
                        bindDiscoveryItem(viewHolder, entry.notice, position, type);
                    }
                    break;
                case 11:
                    if (entry.welcomeBack != null) {
                        WelcomeBackCardHolder welcomeBackCardHolder = (WelcomeBackCardHolder) holder;
                        welcomeBackCardHolder.bindCard(activity, entry.welcomeBack, position);
                    }
                    break;
                case 12:
                    if (entry.commonCard != null) {
                        CommonCardHolder commonCardHolder = (CommonCardHolder) holder;
                        commonCardHolder.bind(activity, entry.commonCard, position);
                    }
                    break;
                case 13:
                    if (entry.topicRecommend != null) {
                        TopicRecommendHolder topicRecommendHolder = (TopicRecommendHolder) holder;
                        topicRecommendHolder.bind(activity, entry.topicRecommend, position);
                    }
                    break;

                default:
                    UpgradeViewHolder viewHolder = (UpgradeViewHolder) holder;
                    viewHolder.setUpgradeListener(activity);
                    break;
            }
        }
    }

    /**
     * Binds a feed card and, for audio items, records the holder's audio layout under this
     * position; rows of type -1 are bound but never recorded, so refreshPlayingAudio cannot reach
     * them.
     */
    private void bindNormalItem(FeedViewHolder viewHolder, Cards.FeedCard feed, int position, int type) {
        if (feed != null && feed.item != null) {
            viewHolder.bindFeed(activity, feed, position, type);
            // feed item type 4 is an audio feed
            if (type != -1 && feed.item.type == 4) {
                audioLayouts.append(position, viewHolder.feedAudio);
            }
        }
    }

    /**
     * Works like bindNormalItem for notices that carry a feed item; the type check means only -3
     * rows are bound, and every audio item bound here is recorded.
     */
    private void bindDiscoveryItem(FeedViewHolder viewHolder, Cards.NoticeCard notice, int position, int type) {
        if (notice != null && notice.feedItem != null && type == -3) {
            FeedItem feedItem = notice.feedItem;
            viewHolder.bindNotice(activity, notice, position, type);
            if (feedItem.type == 4) {
                audioLayouts.append(position, viewHolder.feedAudio);
            }
        }
    }

    @Override
    public int getItemCount() {
        int count = items.size();
        // The extra footer row is counted only once setFooterView has been called.
        if (footerView != null) {
            count++;
        }
        return count;
    }

    /**
     * Must be called before showLoading, showLoadedAll, hideFooter or any footer bind, since those
     * use the views looked up here; the footer starts INVISIBLE, keeping its space but drawing
     * nothing.
     */
    public void setFooterView(android.view.View footerView) {
        this.footerView = footerView;
        footerLayout = (android.widget.LinearLayout) footerView.findViewById(R.id.div_layout);
        loadingBar = (ProgressBar) footerView.findViewById(R.id.pb_loading);
        hintText = (TextView) footerView.findViewById(R.id.tv_hint);
        footerView.setVisibility(android.view.View.INVISIBLE);
    }

    /**
     * Footer states: loading shows the spinner and loading text, loaded-all hides the spinner and
     * shows the end text, and hideFooter makes the whole footer invisible again.
     */
    public void showLoading() {
        footerView.setVisibility(android.view.View.VISIBLE);
        loadingBar.setVisibility(View.VISIBLE);
        hintText.setVisibility(View.VISIBLE);
        hintText.setText(R.string.tata_loading);
    }

    public void showLoadedAll() {
        footerView.setVisibility(android.view.View.VISIBLE);
        loadingBar.setVisibility(View.GONE);
        hintText.setVisibility(View.VISIBLE);
        hintText.setText(R.string.has_load_all);
    }

    public void hideFooter() {
        footerView.setVisibility(android.view.View.INVISIBLE);
    }

    /**
     * Scans for an entry whose audio feed, discovery feed or feed-carrying notice has the playing
     * URL, then resets the wave of the layout registered at that entry's position and stops; if no
     * layout is registered there the scan goes on. Nothing happens when no URL is playing.
     */
    public void refreshPlayingAudio() {
        if (!TextUtils.isEmpty(MainPageActivity.playingAudioUrl)) {
            for (Cards.Entry entry : items) {
                if (entry != null && (entry.feed != null && entry.feed.item != null && entry.feed.item.type == 4 && MainPageActivity.playingAudioUrl.equals(entry.feed.item.audioUrl)
                        || entry.discoveryFeed != null && entry.discoveryFeed.item != null && entry.discoveryFeed.item.type == 4
                        && MainPageActivity.playingAudioUrl.equals(entry.discoveryFeed.item.audioUrl)
                        || entry.notice != null && entry.notice.mediaType == 2 && entry.notice.feedItem != null
                        && entry.notice.feedItem.type == 4 && MainPageActivity.playingAudioUrl.equals(entry.notice.feedItem.audioUrl))) {
                    int position = items.indexOf(entry);
                    if (audioLayouts.get(position) != null) {
                        audioLayouts.get(position).resetWave();
                        break;
                    }
                }
            }
        }
    }

    /**
     * Returns the index of the first type-2 or type-6 entry whose puk or pukNew id equals bindId,
     * or -1 when there is none.
     */
    public int findCardPosition(String bindId) {
        int position = -1;
        for (int i = 0; i < items.size(); i++) {
            Cards.Entry entry = items.get(i);
            if (entry != null && (entry.type == 2 && entry.puk != null && entry.puk.id.equals(bindId)
                    || entry.type == 6 && entry.pukNew != null && entry.pukNew.id.equals(bindId))) {
                position = i;
                break;
            }
        }
        return position;
    }

    /**
     * Searches type-10 add-friend entries by id, returning the first match's index or -1.
     */
    public int findTopicPosition(String id) {
        int position = -1;
        for (int i = 0; i < items.size(); i++) {
            Cards.Entry entry = items.get(i);
            if (entry != null && entry.type == 10 && entry.addFriend != null && entry.addFriend.id.equals(id)) {
                position = i;
                break;
            }
        }
        return position;
    }

    /**
     * Inserts into the shared list and notifies the view; a null list makes this a no-op, and the
     * position must lie from 0 to items.size() as ArrayList.add requires.
     */
    public void insertItem(Cards.Entry entry, int position) {
        if (items != null) {
            items.add(position, entry);
            notifyItemInserted(position);
            notifyDataSetChanged();
        }
    }

    /**
     * Positions at or past the end are ignored; after removal the rows from position to the end
     * are marked changed so their holders rebind with their new positions.
     */
    public void removeItem(int position) {
        if (items.size() > position) {
            items.remove(position);
            notifyItemRemoved(position);
            notifyItemRangeChanged(position, items.size() - position);
        }
    }
}
