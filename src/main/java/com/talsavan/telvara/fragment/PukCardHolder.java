/*
 * A recycled feed card that shows recommended users in a horizontal list, or a sex-themed empty
 * placeholder when no user remains. bind picks the title variant from the new-user flag and resets
 * visibility left over from an earlier bind. It then keeps only users whose state is 1 or 3, and
 * either installs an adapter over them or shows the placeholder styled by applyEmptyStyle.
 * showEmpty is a separate path that hides the list and animates the placeholder. The look-all link
 * posts a RecommendItem on the default EventBus.
 */
package com.talsavan.telvara.fragment;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsavan.telvara.Application;
import com.talsavan.telvara.R;
import com.talsavan.telvara.activity.MainPageActivity;
import com.talsavan.telvara.adapter.DiscoverRecommendAdapter;
import com.talsavan.telvara.event.RecommendItem;
import com.talsavan.telvara.utility.SpacingItemDecoration;
import com.telvara.proto.feed.model.FeedProto.FeedItem;
import com.telvara.tatalib.util.EmptyChecks;
import com.telvara.tatalib.util.ImageLoader;
import com.telvara.tatalib.util.UserPrefs;
import com.telvara.tatalib.widget.TataLinearLayoutManager;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

public class PukCardHolder extends BaseCardHolder{

    /**
     * Reused across binds and handed to each new adapter, so it is cleared before being refilled.
     */
    private ArrayList<FeedItem.RecommendUsers.Result.PukUserItem> userList = new ArrayList<>();

    private View cardRootLayout;
    private View titleLayout;
    private TextView titleView;
    private TextView newUserTitleView;
    private RecyclerView usersPanel;
    private FrameLayout popupLayout;
    private TextView lookAllView;

    private View emptyRootLayout;
    private ImageView emptyAvatar;
    private View emptyLayout;
    private View fakeEmptyLayout;
    private TextView emptyText;

    public PukCardHolder(View itemView) {
        super(itemView);

        cardRootLayout = itemView.findViewById(R.id.puk_card_root_layout);
        titleLayout = itemView.findViewById(R.id.puk_title_layout);
        titleView = (TextView)itemView.findViewById(R.id.puk_title);
        newUserTitleView = (TextView)itemView.findViewById(R.id.puk_title_for_new_user);
        usersPanel = (RecyclerView)itemView.findViewById(R.id.puk_users_panel);
        popupLayout = (FrameLayout)itemView.findViewById(R.id.fl_popup);
        lookAllView = (TextView)itemView.findViewById(R.id.tv_look_all);

        emptyRootLayout = itemView.findViewById(R.id.empty_root_layout);
        emptyAvatar = (ImageView)itemView.findViewById(R.id.empty_avatar);
        emptyLayout = itemView.findViewById(R.id.empty_layout);
        fakeEmptyLayout = itemView.findViewById(R.id.fake_empty_layout);
        emptyText = (TextView)itemView.findViewById(R.id.empty_tv);

        newUserTitleView.getPaint().setFakeBoldText(true);
        titleView.getPaint().setFakeBoldText(true);
        lookAllView.getPaint().setFakeBoldText(true);
        emptyText.getPaint().setFakeBoldText(true);

        // 推荐列表方块间距
        int spacingDp = (int) Application.appContext.getResources().getDimension(R.dimen.basic_activity_margin2);
        // getDimension returns pixels despite the variable name, and the cast truncates any
        // fraction. The decoration is added once here, not in bind, so recycled holders don't
        // stack spacing.
        usersPanel.addItemDecoration(new SpacingItemDecoration(spacingDp * 2, spacingDp, 0, spacingDp/2));
    }

    public void showEmpty(Activity activity, int sex){

        // Returns without change if any of these three views was not found.
        if(usersPanel == null || emptyRootLayout == null || emptyLayout == null) return;

        usersPanel.setVisibility(View.GONE);
        emptyRootLayout.setVisibility(View.VISIBLE);

        // Both animations are loaded fresh on each call, so repeated calls restart them.
        Animation fadeAni = AnimationUtils.loadAnimation(activity, R.anim.scale_from_left_to_right);
        fakeEmptyLayout.startAnimation(fadeAni);

        Animation fadeIn = AnimationUtils.loadAnimation(activity, R.anim.alpha_added);
        emptyText.startAnimation(fadeIn);

        applyEmptyStyle(activity, sex);

    }


    /**
     * Views are reused between positions, so every visibility that a branch below may change is
     * set explicitly on each call.
     */
    public void bind(final Activity activity, FeedItem.PukRecommend.Body.PukData data, int pos, boolean isNewUser){

        if(isNewUser){
            newUserTitleView.setText(com.talsavan.telvara.R.string.welcome_puk_1);
            newUserTitleView.setVisibility(View.VISIBLE);
            titleLayout.setVisibility(View.GONE);
        }else {
            newUserTitleView.setVisibility(View.GONE);
            titleLayout.setVisibility(View.VISIBLE);
        }

        // Reset to a known state first; the branches below only turn these back on when needed.
        lookAllView.setVisibility(View.GONE);
        emptyRootLayout.setVisibility(View.GONE);
        cardRootLayout.setVisibility(View.VISIBLE);

        // users
        if (data != null) {

            FeedItem.RecommendUsers.Result.PukUserItem[] users = data.users;
            // Cleared even when users is empty, so a card with no valid users never shows the
            // previous position's list.
            userList.clear();
            // 过滤
            if (EmptyChecks.isNotEmpty(users)) {
                for (int i=0; i<users.length; i++) {
                    // Only states 1 and 3 are kept. For example, users with states 1, 2 and 3
                    // leave two entries.
                    if(users[i].userInfo.state == 1 || users[i].userInfo.state == 3) {
                        userList.add(users[i]);
                    }
                }
            }

            if (EmptyChecks.isNotEmpty(userList)) {

                // A new adapter and horizontal layout manager are created on every bind with a
                // non-empty list.
                DiscoverRecommendAdapter adapter = new DiscoverRecommendAdapter(activity, userList, data.meta);
                usersPanel.setAdapter(adapter);
                LinearLayoutManager manager = new TataLinearLayoutManager(activity);
                manager.setOrientation(LinearLayoutManager.HORIZONTAL);
                usersPanel.setLayoutManager(manager);
                usersPanel.setFocusableInTouchMode(false);
                usersPanel.requestFocus();
                usersPanel.setVisibility(View.VISIBLE);
                if(!isNewUser) {
                    lookAllView.setVisibility(View.VISIBLE);
                }

            } else {
                usersPanel.setVisibility(View.GONE);

                // Existing users see the empty placeholder and look-all link. New users instead
                // have the whole card hidden, so nothing shows when their filtered list is empty.
                if(!isNewUser) {
                    //展示没有更多文字
                    emptyRootLayout.setVisibility(View.VISIBLE);
                    lookAllView.setVisibility(View.VISIBLE);
                    applyEmptyStyle(activity, UserPrefs.getSex(activity));
                }else{
                    newUserTitleView.setVisibility(View.GONE);
                cardRootLayout.setVisibility(View.GONE);
            }
            }
        } else {
            // Null data is handled like an empty filtered list. However, the card root stays
            // visible here even for new users.
            usersPanel.setVisibility(View.GONE);
            if(!isNewUser) {
                //展示没有更多文字
                emptyRootLayout.setVisibility(View.VISIBLE);
            lookAllView.setVisibility(View.VISIBLE);
                applyEmptyStyle(activity, UserPrefs.getSex(activity));
        }
        }

        // Runs for every bind, including when data is null, so MainPageActivity receives null in
        // that case.
        if (activity instanceof MainPageActivity) {
            ((MainPageActivity) activity).bindHeaderMore(data, pos, popupLayout);
        }

        // Replaced on every bind. Each click posts a new RecommendItem with type 103 for whatever
        // subscribers handle it.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecommendItem event = new RecommendItem();
                event.type = 103;
                EventBus.getDefault().post(event);
            }
        };
        lookAllView.setOnClickListener(listener);
    }

    private void applyEmptyStyle(Context context, int sex){
        // Only 1 selects the man background and white text. Any other value, including 0, falls
        // through to the woman style.
        if(sex == 1){
            emptyLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.item_puk_man_bg));
            fakeEmptyLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.item_puk_man_bg));
            ImageLoader.loadResource(context, R.mipmap.boy_empty, emptyAvatar);
            emptyText.setTextColor(ContextCompat.getColor(context, R.color.white));
        }else{
            emptyLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.item_puk_woman_bg));
            fakeEmptyLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.item_puk_woman_bg));
            ImageLoader.loadResource(context, R.mipmap.girl_empty, emptyAvatar);
            emptyText.setTextColor(ContextCompat.getColor(context, R.color.tata_black_45));
        }
    }
}
