/*
 * Shows a titled, sideways-scrolling list of posts for one discover section. init inflates the
 * layout, sets up a horizontal LinearLayoutManager, an adapter created with an empty title and no
 * data, and spacing based on one dimension. bindData copies the section's posts into a new list
 * and hands it, along with the title, to the adapter through updateData.
 */
package com.talsavan.telvara.fragment;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talsavan.telvara.R;
import com.talsavan.telvara.adapter.DiscoverPostsAdapter;
import com.talsavan.telvara.utility.SpacingItemDecoration;
import com.telvara.proto.feed.model.FeedProto.FeedItem;

import java.util.ArrayList;

public class DiscoverPostsLayout extends FrameLayout
{
    private TextView titleView;
    private RecyclerView postsView;
    private DiscoverPostsAdapter adapter;

    public DiscoverPostsLayout(@NonNull Context context) {
        super(context);

        init(context);
    }

    public DiscoverPostsLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public DiscoverPostsLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    private void init(Context context)
    {
        View root = View.inflate(context, R.layout.layout_discover_posts, null);
        addView(root);

        // findViewById on this FrameLayout finds these children only because root was added just
        // above; called before addView it would return null.
        titleView = (TextView) findViewById(R.id.tv_title);
        postsView = (RecyclerView) findViewById(R.id.rv_posts);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        postsView.setLayoutManager(layoutManager);
        // Starts empty; content arrives only through updateData in bindData.
        adapter = new DiscoverPostsAdapter(context, "", null);
        postsView.setAdapter(adapter);

        // The dimension is cast to int, so a fractional pixel size is dropped, for example 16.5
        // becomes 16.
        int margin = (int)getResources().getDimension(R.dimen.basic_activity_margin2);
        // All four values come from one margin: 16 px gives 32, 16, 0, 0.
        postsView.addItemDecoration(new SpacingItemDecoration(margin*2, margin, 0, 0));
    }

    /**
     * A null item is ignored, but otherwise the title is always overwritten, even with an empty
     * value. item.postList and its items must be non-null, because they are iterated without a
     * check.
     */
    public void bindData(FeedItem.Content.Payload.DiscoverItem item)
    {
        if(item!=null)
        {
            titleView.setText(item.title);

            // A new list is built on each bind, so the adapter receives a list separate from the
            // proto array.
            ArrayList<FeedItem.Discover.Section.DiscoverItem.Post> posts = new ArrayList<FeedItem.Discover.Section.DiscoverItem.Post>();
            for ( FeedItem.Discover.Section.DiscoverItem.Post post: item.postList.items) {
                posts.add(post);
            }
            adapter.updateData(item.title, posts);
        }
    }
}
