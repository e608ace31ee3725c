/*
 * Shows a titled, sideways-scrolling row of recommended users. The section title also serves as
 * sectionId: bindData stores it, and the click handler reads it at tap time to open the
 * user-recommend screen. A tap before any bind therefore sends the empty string. bindData copies
 * the user entries into a new list for the adapter.
 */
package com.talsavan.telvara.fragment;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talsavan.telvara.R;
import com.talsavan.telvara.adapter.UserRecommendAdapter2;
import com.talsavan.telvara.utility.ActivityLauncher;
import com.talsavan.telvara.utility.SpacingItemDecoration;
import com.telvara.proto.feed.model.FeedProto.FeedItem;

import java.util.ArrayList;

public class DiscoverUserRecommendLayout extends FrameLayout
{
    private TextView titleView;
    private LinearLayout titleBar;
    private RecyclerView usersView;
    private UserRecommendAdapter2 adapter;
    /**
     * The last bound title; stays "" until bindData runs.
     */
    private String sectionId = "";

    public DiscoverUserRecommendLayout(@NonNull Context context) {
        super(context);

        init(context);
    }

    public DiscoverUserRecommendLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public DiscoverUserRecommendLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    private void init(final Context context)
    {
        View root = View.inflate(context, R.layout.layout_discover_user_recommend, null);
        addView(root);

        titleView = (TextView) findViewById(R.id.tv_title);
        titleBar = (LinearLayout) findViewById(R.id.ll_title);
        usersView = (RecyclerView) findViewById(R.id.rv_user_card);

        root.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Casts context to Activity without a check, so this view must be created with an
                // Activity context. sectionId is read when the tap happens, so it reflects the
                // latest bind.
                ActivityLauncher.openUserRecommend((Activity)context, sectionId, 36);
            }
        });

        usersView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

        adapter = new UserRecommendAdapter2(context, null);
        usersView.setAdapter(adapter);

        // With a 16 px margin the spacing is 32, 16, 0, 8; an odd margin such as 15 gives 7 for
        // the last value, because of integer division.
        int margin = (int)getResources().getDimension(R.dimen.basic_activity_margin2);
        usersView.addItemDecoration(new SpacingItemDecoration(margin * 2, margin, 0, margin / 2));
    }

    /**
     * There is no null check: item, item.userList and its items must be non-null. The title
     * becomes both the shown text and the sectionId used on tap.
     */
    public void bindData(FeedItem.Content.Payload.DiscoverItem item)
    {
        sectionId = item.title;
        titleView.setText(sectionId);

        // A new list is built on each bind, so the adapter receives a list separate from the proto
        // array.
        ArrayList<FeedItem.RecommendUser> users = new ArrayList<FeedItem.RecommendUser>();
        for (FeedItem.RecommendUser user : item.userList.items) {
            users.add(user);
        }

        adapter.updateUsers(users);
    }
}
