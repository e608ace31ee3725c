/*
 * Shows discover posts as rows with a name and an icon loaded from an absolute image URL, and
 * sends a tap on a row to another screen. The list and source tag come from the constructor or
 * from updateData, which swaps both and redraws every row. A tap does nothing unless the context
 * is an Activity. Otherwise it opens either the radar screen or the moment screen, and the moment
 * screen receives every post's id and name so it can start at the tapped one.
 */
package com.talsavan.telvara.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvara.proto.feed.model.FeedProto.FeedItem;
import com.telvara.tatalib.util.ImageLoader;
import com.talsavan.telvara.R;
import com.talsavan.telvara.utility.ActivityLauncher;
import com.talsavan.telvara.utility.ImageUtil;

import java.util.ArrayList;

public class DiscoverPostsAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Passed unchanged to the moment screen that a tap opens.
     */
    private String sourceTag;
    private ArrayList<FeedItem.Discover.Section.DiscoverItem.Post> posts;

    public DiscoverPostsAdapter(Context context, String sourceTag, ArrayList<FeedItem.Discover.Section.DiscoverItem.Post> posts) {
        this.context = context;
        this.posts = posts;
        this.sourceTag = sourceTag;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PostViewHolder(View.inflate(context, R.layout.item_discover_posts, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PostViewHolder postViewHolder = (PostViewHolder) holder;
        // Read at bind time; the click listener below closes over this post and over position.
        final FeedItem.Discover.Section.DiscoverItem.Post post = posts.get(position);

        postViewHolder.nameView.setText(post.name);

        ImageLoader.loadUrl(context, ImageUtil.getAbsoluteImageUrl(post.iconUrl), postViewHolder.iconView);

        postViewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context instanceof Activity) {
                    // entry 6 opens the radar screen instead of the moment list
                    if (post.id == 6) {
                        ActivityLauncher.openRadar((Activity) context);
                    } else {
                        // Built on each tap as two parallel lists in adapter order, so index k of
                        // moments and topicNames describes the same post; the loop variable hides
                        // the outer post only inside the loop.
                        ArrayList<Integer> moments = new ArrayList<>();
                        ArrayList<String> topicNames = new ArrayList<>();
                        for (FeedItem.Discover.Section.DiscoverItem.Post post : posts) {
                            moments.add(post.id);
                            topicNames.add(post.name);
                        }
                        // position is the index this row was bound at and tells the moment screen
                        // which entry to show first; for posts [A,B,C] bound at 1 it gets ids
                        // [A,B,C] and start index 1.
                        ActivityLauncher.openMoment((Activity) context, sourceTag, moments, topicNames, position, 0);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return (posts != null) ? posts.size() : 0;
    }

    public void updateData(String sourceTag, ArrayList<FeedItem.Discover.Section.DiscoverItem.Post> posts) {
        this.posts = posts;
        this.sourceTag = sourceTag;
        notifyDataSetChanged();
    }

    class PostViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private TextView nameView;
        private View rootView;

        public PostViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.iv_icon);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            rootView = itemView;
        }
    }
}
