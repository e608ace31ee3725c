/*
 * Lists topic names for an AdapterView, recycling row views through a TopicViewHolder stored in
 * each view's tag. Only the title is bound, and the usage text is hidden when a holder is created.
 * getItem and getItemId return null and 0 for every row.
 */
package com.talsavan.telvara.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsavan.telvara.R;
import com.telvara.proto.feed.model.FeedProto.FeedItem;

import java.util.ArrayList;
import java.util.List;

public class TopicSearchAdapter extends BaseAdapter {

    /**
     * The constructor replaces this empty list with its argument, so getCount and getView read the
     * list passed in.
     */
    private List<com.telvara.proto.feed.model.FeedProto.TopicEntry> topics = new ArrayList<>();

    private Context context;

    public TopicSearchAdapter(Context context, List<com.telvara.proto.feed.model.FeedProto.TopicEntry> topics) {
        this.context = context;
        this.topics = topics;
    }

    @Override
    public int getCount() {
        return topics.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        TopicViewHolder viewHolder;

        // A new row is inflated with the parent for layout params but not attached to it. Reused
        // rows carry their holder in the tag, so findViewById runs only once per view.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_topic_search_content, viewGroup, false);
            viewHolder = new TopicViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (TopicViewHolder) view.getTag();
        }

        viewHolder.titleText.setText(topics.get(i).name);

        return view;
    }

    class TopicViewHolder {

        RelativeLayout layout;

        TextView titleText;

        TextView useText;

        public TopicViewHolder(View itemView) {
            layout = (RelativeLayout) itemView.findViewById(R.id.item_search_topic_layout);
            titleText = (TextView) itemView.findViewById(R.id.item_search_topic_text);
            useText = (TextView) itemView.findViewById(R.id.item_search_topic_use);
            // Hidden once at creation, and getView never shows it, so recycled rows stay hidden
            // too.
            useText.setVisibility(View.GONE);
        }
    }
}
