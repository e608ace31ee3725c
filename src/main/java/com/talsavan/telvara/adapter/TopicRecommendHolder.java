/*
 * Binds a recommended-topics card. It sets a title from the section or a default string, fills a
 * horizontally scrolling grid of topics through TopicRecommendAdapter, and adds a link to the full
 * topic list. A null section, or one with empty info, hides the grid and returns early. In that
 * case the title and link keep what an earlier bind set.
 */
package com.talsavan.telvara.adapter;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.telvara.proto.feed.model.FeedProto;
import com.telvara.tatalib.util.EmptyChecks;
import com.talsavan.telvara.Application;
import com.talsavan.telvara.R;
import com.talsavan.telvara.fragment.BaseCardHolder;
import com.talsavan.telvara.utility.ActivityLauncher;
import com.talsavan.telvara.utility.SpacingItemDecoration2;

public class TopicRecommendHolder extends BaseCardHolder{

    private TextView titleView;
    private RecyclerView listView;
    private TextView lookAllView;

    /**
     * Set to the number of topics each time the grid is shown.
     */
    private int imageCount = 0;

    public TopicRecommendHolder(View itemView) {
        super(itemView);
        titleView = (TextView) itemView.findViewById(R.id.topic_recommend_title);
        listView = (RecyclerView) itemView.findViewById(R.id.topic_info_rv);
        lookAllView = (TextView) itemView.findViewById(R.id.tv_look_all);
        titleView.getPaint().setFakeBoldText(true);
        lookAllView.getPaint().setFakeBoldText(true);

        // The spacing is read once from the application resources. The decoration is added in the
        // constructor rather than in bind, so it does not stack up across rebinds.
        int spacing = (int)(Application.appContext.getResources().getDimension(R.dimen.basic_activity_margin2));
        listView.addItemDecoration(new SpacingItemDecoration2(spacing * 2, spacing, spacing / 2, spacing / 2));
    }

    public void bind(final Activity activity, final com.telvara.protocol.feed.model.FeedProtocol.Discover.Section.RecommendSection recommendSection,
                     int groupPosition) {
        if(recommendSection == null || !EmptyChecks.isNotEmpty(recommendSection.info)) {
            listView.setVisibility(View.GONE);
            return;
        }
        if(!TextUtils.isEmpty(recommendSection.title)) {
            titleView.setText(recommendSection.title);
        } else {
            titleView.setText(R.string.recommend_topic_guide);
        }
        if(!EmptyChecks.isNotEmpty(recommendSection.topics)) {
            listView.setVisibility(View.GONE);
        } else {
            imageCount = recommendSection.topics.length;
            TopicRecommendAdapter adapter = new TopicRecommendAdapter(activity, recommendSection, groupPosition);
            listView.setAdapter(adapter);

            // A horizontal GridLayoutManager with span count 2 lays items out in two rows that
            // scroll sideways. For example, five topics fill three columns.
            GridLayoutManager layout = new GridLayoutManager(activity, 2, LinearLayoutManager.HORIZONTAL, false);
            listView.setLayoutManager(layout);
            listView.setFocusableInTouchMode(false);
            listView.requestFocus();
            listView.setVisibility(View.VISIBLE);
        }

        lookAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityLauncher.openTopicList(activity);
            }
        });
    }
}
