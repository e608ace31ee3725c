/*
 * Pages through friend recommendation cards, building each card's view by hand in instantiateItem
 * from one PukRecommendation. Tapping the avatar, close or add-friend icon posts a RecommendItem
 * carrying the user and a type code on the default EventBus. Close and add also fade the card out,
 * then remove that recommendation from the shared list and refresh. One animator field is shared
 * by every card, so only one fade runs at a time, and close and add skip their event and fade
 * while it is non-null. getItemPosition returns POSITION_NONE so pages are rebuilt after
 * notifyDataSetChanged.
 */
package com.talsavan.telvara.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvara.proto.friend.model.FriendProto.Puk.Data.PukRecommendation;
import com.telvara.tatalib.util.ImageLoader;
import com.talsavan.telvara.Application;
import com.talsavan.telvara.R;
import com.talsavan.telvara.event.RecommendItem;
import com.talsavan.telvara.utility.ImageUtil;
import com.talsavan.telvara.utility.ToastUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class PukAdapter extends PagerAdapter {

    /**
     * Held by reference and shrunk here on removal, so the caller's list changes too; it must not
     * be null, since getCount calls size on it.
     */
    private List<PukRecommendation> pukUsers;

    /**
     * Non-null only while a fade runs; it acts as a shared lock across all pages.
     */
    private ValueAnimator animator;

    public PukAdapter(List<PukRecommendation> users) {
        super();
        pukUsers = users;
    }

    @Override
    public int getCount() {
        return pukUsers.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page is keyed by its own root view, which instantiateItem returns as the page
        // object.
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes the pager destroy and re-create all pages on
        // notifyDataSetChanged, so cards rebind after a removal shifts positions.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {



        final PukRecommendation recommendation = pukUsers.get(position);
        // Inflated without a parent; the addView call below attaches it.
        final View itemView = View.inflate(container.getContext(), R.layout.item_main_puk, null);
        RelativeLayout rl_ba = (RelativeLayout) itemView.findViewById(R.id.rl_ba);
        ImageView iv_avatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
        ImageView iv_close = (ImageView) itemView.findViewById(R.id.iv_close_item);
        ImageView iv_add_friend= (ImageView) itemView.findViewById(R.id.iv_add_friend);
        TextView tv_name = (TextView) itemView.findViewById(R.id.tv_name);
        TextView tv_reason = (TextView) itemView.findViewById(R.id.tv_reason);

        tv_name.setText(recommendation.user.nickname);
        tv_reason.setText(recommendation.reason);
        // A gender value of 1 selects one background, and any other value selects the other.
        if (recommendation.user.gender == 1) {
            rl_ba.setBackgroundResource(R.drawable.item_puk_man_bg);
        } else {
            rl_ba.setBackgroundResource(R.drawable.item_puk_woman_bg);
        }
        ImageLoader.loadUrlDefault(container.getContext(), ImageUtil.getThumbImageUrl(recommendation.user.avatar), iv_avatar);

        iv_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecommendItem ri = new RecommendItem();
                ri.type = 101;
                ri.source = recommendation.user;
                EventBus.getDefault().post(ri);
            }
        });
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Ignores the tap while any card is fading, so a double tap cannot post twice or
                // remove two entries.
                if (null == animator) {
                    RecommendItem ri = new RecommendItem();
                    ri.type = 104;
                    ri.source = recommendation.user;
                    EventBus.getDefault().post(ri);
                    fadeOut(itemView, new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Cleared before the removal check, so the next tap is accepted even
                            // if no entry is removed.
                            animator = null;
                            // position was captured when this page was created; the size check
                            // skips removal when the list is already too short for it, e.g.
                            // position 2 with size 2.
                            if (pukUsers.size() > position) {
                                pukUsers.remove(position);
                                notifyDataSetChanged();
                            }
                        }
                    });
                }
            }
        });

        iv_add_friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (null == animator) {
                    RecommendItem ri = new RecommendItem();
                    ri.type = 102;
                    ri.source = recommendation.user;
                    EventBus.getDefault().post(ri);
                    fadeOut(itemView, new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            animator = null;
                            if (pukUsers.size() > position) {
                                pukUsers.remove(position);
                                notifyDataSetChanged();
                            }
                        }
                    });
                }
                // Sits outside the animator check, so this toast shows on every tap, even when the
                // event and fade are skipped.
                ToastUtil.showShort(Application.appContext.getString(R.string.PukAdapter_send_friend_req));
            }
        });

        container.addView(itemView);
        return itemView;
    }

    /**
     * Animates alpha from 1 to 0 over 300 ms and stores the animator in the shared field; while
     * one is already running, a call does nothing and its listener is never attached.
     */
    private void fadeOut(final View view, Animator.AnimatorListener listener) {
        if (null == animator) {
            animator = ValueAnimator.ofFloat(1f, 0).setDuration(300);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float x = (float) animation.getAnimatedValue();
                    // Only alpha changes; the view stays in place until the removal refresh
                    // rebuilds the pages.
                    view.setAlpha(x);
                }
            });
            animator.addListener(listener);
            animator.start();
        }
    }
    @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the page view that instantiateItem added and returned.
        container.removeView((View) object);
    }
}
