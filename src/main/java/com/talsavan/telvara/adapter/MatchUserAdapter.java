package com.talsavan.telvara.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.talsavan.telvara.utility.ImageUtil;
import com.talsavan.telvara.view.MatchUserRelativeLayout;
import com.telvara.proto.recommend.api.RecommendProto;
import com.telvara.tatalib.util.ImageLoader;

import java.util.ArrayList;

/**
 * The match pager of RecommendActivity: a card for each banner (its picture and title), then one
 * for each user matched today (avatar, name and school). A tap on a card goes to the item click
 * listener with the card's position.
 */
public class MatchUserAdapter extends PagerAdapter {
    private final Activity activity;
    private final ArrayList<RecommendProto.MatchUser> users;
    private final ArrayList<RecommendProto.Banners.Response.Banner> banners;
    private final SparseArray<MatchUserRelativeLayout> cards = new SparseArray<MatchUserRelativeLayout>();
    private AdapterView.OnItemClickListener onItemClickListener;

    /** banners may be null: then only the users have cards. */
    public MatchUserAdapter(Activity activity, ArrayList<RecommendProto.MatchUser> users,
                            ArrayList<RecommendProto.Banners.Response.Banner> banners) {
        this.activity = activity;
        this.users = users;
        this.banners = banners != null ? banners : new ArrayList<RecommendProto.Banners.Response.Banner>();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getCount() {
        return banners.size() + users.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        MatchUserRelativeLayout card = new MatchUserRelativeLayout(activity, null);
        Object item = findItem(position);
        if (item instanceof RecommendProto.Banners.Response.Banner) {
            RecommendProto.Banners.Response.Banner banner = (RecommendProto.Banners.Response.Banner) item;
            card.setName(banner.title);
            ImageLoader.loadUrl(activity, ImageUtil.getAbsoluteImageUrl(banner.imageUrl), card.getHeadView());
        } else {
            RecommendProto.MatchUser user = (RecommendProto.MatchUser) item;
            card.setName(user.nickname);
            card.setSchool(user.school);
            ImageLoader.loadUrl(activity, ImageUtil.getAvatarUrl(user.avatar), card.getHeadView());
        }
        card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(null, v, position, position);
                }
            }
        });
        container.addView(card);
        cards.put(position, card);
        return card;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        cards.remove(position);
    }

    /** The card shown at the position, or null while it is not made. */
    public MatchUserRelativeLayout getItemLayout(int position) {
        return cards.get(position);
    }

    /** The banner or match user of the position, or null past the end. */
    public Object findItem(int position) {
        if (position < banners.size()) {
            return banners.get(position);
        }
        return position - banners.size() < users.size() ? users.get(position - banners.size()) : null;
    }

    public boolean isAnimating() {
        for (int i = 0; i < cards.size(); i++) {
            if (cards.valueAt(i).isAnimating()) {
                return true;
            }
        }
        return false;
    }

    /** Makes the cards again, as after their users changed. */
    public void reload() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /** The cards stop reacting to shakes while the screen is away. */
    public void pause() {
        for (int i = 0; i < cards.size(); i++) {
            cards.valueAt(i).setListenSensor(false);
        }
    }

    public void resume() {
        for (int i = 0; i < cards.size(); i++) {
            cards.valueAt(i).setListenSensor(true);
        }
    }
}
