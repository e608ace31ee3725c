/*
 * Shows topic entries as rows with a bold name and one info line, on top of BaseListAdapter, which
 * calls createItemViewHolder and bindItemViewHolder. The info text depends on two checks: whether
 * the entry's id equals LabelFrameLayout.followedTopicId, and whether the host activity is a
 * FollowedTopicListActivity. Tapping the followed-topic entry starts FollowedTopicListActivity for
 * a result with request code 1; tapping any other entry opens that topic's homepage by id.
 */
package com.talsavan.telvara.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.telvara.proto.feed.model.FeedProto.TopicEntry;
import com.talsavan.telvara.R;
import com.talsavan.telvara.activity.FollowedTopicListActivity;
import com.talsavan.telvara.fragment.LabelFrameLayout;
import com.talsavan.telvara.utility.ActivityLauncher;

import java.util.List;

public class LabelAdapter extends BaseListAdapter<TopicEntry> {
    /**
     * This is the same list handed to the superclass; bindItemViewHolder reads entries from this
     * reference directly.
     */
    private List<TopicEntry> labels;
    private Activity activity;

    public LabelAdapter(Activity context, List<TopicEntry> labels) {
        super(context, labels);
        this.labels = labels;
        this.activity = context;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_label)
        TextView tv_label;
        @BindView(R.id.tv_label_info)
        TextView tv_labelInfo;
        View rootView;

        public MyViewHolder(View itemRootView) {
            super(itemRootView);
            rootView = itemRootView;
            ButterKnife.bind(this, itemRootView);
            tv_label.getPaint().setFakeBoldText(true);
        }
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
        return new MyViewHolder(View.inflate(activity, R.layout.adapter_topic, null));
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {

        MyViewHolder viewHolder = (MyViewHolder) holder;

        final TopicEntry label = labels.get(position);

        viewHolder.tv_label.setText(label.name);

        // For the followed entry, or for any row inside the followed list, the line shows update
        // counts. Elsewhere it shows post and member counts, passed to attender_topic_count in
        // that order.
        if (label.id == LabelFrameLayout.followedTopicId || activity instanceof FollowedTopicListActivity) {
            // Zero updates shows the fixed no_update text instead of a number; for example, 0
            // gives no_update, while 3 formats updated_topic_count with 3.
            if (label.updateCount == 0) {
                viewHolder.tv_labelInfo.setText(activity.getString(R.string.no_update));
            } else {
                viewHolder.tv_labelInfo.setText(activity.getString(R.string.updated_topic_count, label.updateCount));
            }
        } else {
            viewHolder.tv_labelInfo.setText(activity.getString(R.string.attender_topic_count, label.postCount, label.memberCount));
        }
        // Each bind sets a new listener in place of the one from the row's previous position, so
        // the captured label always matches the current position.
        viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                if (label.id == LabelFrameLayout.followedTopicId) {
                    Intent intent = new Intent(activity, FollowedTopicListActivity.class);
                    // The result comes back to the host activity under request code 1.
                    activity.startActivityForResult(intent, 1);
                } else {
                    if (activity instanceof FollowedTopicListActivity) {
                        ActivityLauncher.openTopicHomepageById(activity, label.id);
                    } else {
                        ActivityLauncher.openTopicHomepageById(activity, label.id);
                    }
                }
            }
        });
    }
}
