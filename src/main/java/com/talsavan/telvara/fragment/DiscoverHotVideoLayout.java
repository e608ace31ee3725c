/*
 * Shows a titled, sideways-scrolling strip of video feed items, using the same layout resource and
 * view ids as the hot-audio section. init gives the videos list to both the adapter and the item
 * decoration. bindData therefore refills that list in place before notifying the adapter. Tapping
 * anywhere on the section opens the default video list, but only when the view was built with an
 * Activity context.
 */
package com.talsavan.telvara.fragment;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talsavan.telvara.R;
import com.talsavan.telvara.adapter.HotVideosAdapter;
import com.talsavan.telvara.utility.ActivityLauncher;
import com.telvara.tatalib.widget.TataLinearLayoutManager;
import com.telvara.proto.feed.model.FeedProto.FeedItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DiscoverHotVideoLayout extends FrameLayout
{
    private TextView titleView;
    private Context context;
    private HotVideosAdapter adapter;
    /**
     * Shared with the adapter and the decoration, so it is cleared and refilled but never
     * reassigned.
     */
    private List<FeedItem> videos = new ArrayList<FeedItem>();
    public DiscoverHotVideoLayout(@NonNull Context context) {
        super(context);
        init(context);
    }
    public DiscoverHotVideoLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void init(Context context)
    {
        this.context = context;

        // Inflated without a parent and added as the only child; the lookups below search this
        // root.
        View root = View.inflate(context, R.layout.layout_dis_hot_videos, null);
        addView(root);

        titleView = (TextView) root.findViewById(R.id.hot_videos_title_tv);
        RecyclerView posts = (RecyclerView) root.findViewById(R.id.hot_videos_rv);
        TataLinearLayoutManager layoutManager = new TataLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        adapter = new HotVideosAdapter(context, videos);
        posts.addItemDecoration(new com.talsavan.telvara.utility.HotVideoItemDecoration(context,videos));
        posts.setLayoutManager(layoutManager);
        posts.setAdapter(adapter);

        root.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a non-Activity context, such as an application context, a tap does nothing
                // instead of failing on the cast.
                if(context instanceof Activity){
                    ActivityLauncher.openVideoListDefault((Activity)context, 4, 0);
                }

            }
        });
    }

    /**
     * Unlike the audio layout, the adapter is notified only when a new mediaList arrives. A null
     * item or a missing list leaves both the data and the adapter untouched, and an empty title
     * keeps the previous one.
     */
    public void bindData(FeedItem.Content.Payload.DiscoverItem item)
    {
        if(item!=null)
        {
            if(!TextUtils.isEmpty(item.title))
                titleView.setText(item.title);

            if(item.mediaList!=null&&item.mediaList.items!=null)
            {
                videos.clear();
                videos.addAll(Arrays.asList(item.mediaList.items));

                adapter.notifyDataSetChanged();
            }
        }
    }
}
