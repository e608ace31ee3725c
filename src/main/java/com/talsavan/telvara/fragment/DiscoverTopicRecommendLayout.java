/*
 * Shows a titled grid of recommended topics with two rows that scroll sideways. init inflates the
 * layout and turns off change animations. It sends taps on the section to the topic list screen
 * with the shown title, then installs a grid manager, an adapter with no data and spacing.
 * bindData sets the title and passes a new copy of the section's topics to the adapter through
 * updateTopics.
 */
package com.talsavan.telvara.fragment;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talsavan.telvara.R;
import com.talsavan.telvara.adapter.TopicRecommendAdapter;
import com.talsavan.telvara.utility.ActivityLauncher;
import com.talsavan.telvara.utility.SpacingItemDecoration2;
import com.telvara.proto.feed.model.FeedProto.FeedItem;

import java.util.ArrayList;

public class DiscoverTopicRecommendLayout extends FrameLayout
{
    private TextView titleView;
    private LinearLayout titleBar;
    private RecyclerView topicsView;
    private TopicRecommendAdapter adapter;

    public DiscoverTopicRecommendLayout(@NonNull Context context) {
        super(context);
        init(context);
    }

    public DiscoverTopicRecommendLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DiscoverTopicRecommendLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(final Context context) {
        View root = View.inflate(context, R.layout.layout_discover_topic_recommend, null);
        addView(root);

        // These lookups succeed only because root is already a child of this layout.
        titleView = (TextView) findViewById(R.id.tv_title);
        titleBar = (LinearLayout) findViewById(R.id.ll_title);
        topicsView = (RecyclerView) findViewById(R.id.rv_topic_card);

        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) topicsView.getItemAnimator();
        // Item updates then redraw in place without a cross-fade.
        itemAnimator.setSupportsChangeAnimations(false);


        root.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards the cast, so a tap with a non-Activity context does nothing.
                if (context instanceof Activity) {
                    // Passes the title currently shown, which is the last one bound or the
                    // layout's default text.
                    ActivityLauncher.openTopicListWithTitle((Activity) context, titleView.getText().toString());
                }
            }
        });

        // Two spans with horizontal orientation give two rows, filled column by column: topics 0
        // and 1 sit in the first column.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 2,LinearLayoutManager.HORIZONTAL, false);
        topicsView.setLayoutManager(layoutManager);
        adapter = new TopicRecommendAdapter(context, null);
        topicsView.setAdapter(adapter);

        //add margin
        int margin = (int)getResources().getDimension(R.dimen.basic_activity_margin2);
        topicsView.addItemDecoration(new SpacingItemDecoration2(margin*2, margin,margin/2,margin/2));
    }

    /**
     * There is no null check here: item, item.topicList and its items must all be non-null. The
     * title is always overwritten.
     */
    public void bindData(FeedItem.Content.Payload.DiscoverItem item) {
        titleView.setText(item.title);

        // A new list on every bind, so the adapter never holds the proto array itself.
        ArrayList<FeedItem.ListItem> topics = new ArrayList<FeedItem.ListItem>();
        for (FeedItem.ListItem topic : item.topicList.items) {
            topics.add(topic);
        }
        adapter.updateTopics(topics);
    }
}
