/*
 * Onboarding step that lists topics in a three-column grid and lets the user follow or unfollow
 * them before moving on. onCreate builds the views, shows a dialog and requests the topic list;
 * RecommendedTopicHandler fills topics from the reply and dismisses the dialog. Each tap flips the
 * topic's followed flag, sends a follow or unfollow request, and restyles the next button. Next
 * opens GuideRecommendedUserActivity and finishes this screen, but only when a topic is followed
 * or the list is empty.
 */
package com.talsavan.telvara.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talsavan.telvara.R;
import com.talsavan.telvara.adapter.GuideRecommendedTopicAdapter;
import com.talsavan.telvara.utility.MarkRecorder;
import com.talsavan.telvara.utility.RemoteRequests;
import com.talsavan.telvara.utility.ToastUtil;
import com.talsavan.telvara.widget.MyToolBarWidget;
import com.telvara.data.topic.proto.FeedItem.ListItem;
import com.telvara.data.topic.proto.FeedItem.TopicEntry;
import com.telvara.proto.topic.messages.TopicMessages.TopicList.TopicListResponse;
import com.telvara.tatalib.util.EmptyChecks;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;

/**
 * 新手引导-我感兴趣的
 */
public class GuideRecommendedTopicActivity extends BaseActivity {

	@BindView(R.id.my_toolbar)
	MyToolBarWidget toolbar;

	@BindView(R.id.guide_main_title)
	TextView tvTitle;

	@BindView(R.id.guide_rv)
	RecyclerView rv;
	@BindView(R.id.follow_all) // 可能是添加、关注、完成
	Button btnNext;
	private GuideRecommendedTopicAdapter adapter;
	private GridLayoutManager layoutManager;
	/**
	 * Reply handler that holds this activity only by soft reference; messages that arrive after
	 * the activity is gone are dropped.
	 */
	private RecommendedTopicHandler handler = new RecommendedTopicHandler(this);
	/**
	 * Starts empty and is filled by a 1331 reply. Positions in this list match adapter positions.
	 */
	private ArrayList<ListItem> topics = new ArrayList<>();


	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_guide_follow_user_and_topic);
		ButterKnife.bind(this);

		setupViews();

		// The dialog stays up until the handler receives 1331 or 1332, both of which dismiss it.
		showDefaultOperatingDialog();
		RemoteRequests.request11044(activity, handler);

		MarkRecorder.getInstance(activity).recordAndSend(601, 82, null);

	}

	@Override public void onBackPressed() { /* Disable back button */ }

	private void setupViews(){

		tvTitle.getPaint().setFakeBoldText(true);
		tvTitle.setText(getString(R.string.string_id_recommend_topic_title));

		btnNext.getPaint().setFakeBoldText(true);
		btnNext.setText(R.string.next);

		adapter = new GuideRecommendedTopicAdapter(activity, topics);
		// Three columns, vertical scrolling, not reversed.
		layoutManager = new GridLayoutManager(activity,3, GridLayoutManager.VERTICAL,false);

		// 话题关注点击事件
		adapter.setListener(new GuideRecommendedTopicAdapter.TopicFollowListener() {
			@Override
			public void onFollowClick(View itemView, int itemPos) {
				if (itemPos < 0 || itemPos >= topics.size()) {
					return;
				}
				ListItem item = topics.get(itemPos);
				TopicEntry topic = item.topic;
				boolean followed = topic.followed;

				// updateStudyProgress gets 2 for a topic that is currently followed and 1 for one
				// that is not. The flag is flipped locally right away, and the handler's 1176
				// branch only shows a toast.
				if(followed){
					RemoteRequests.updateStudyProgress(activity, 2, topic.id, handler);
					MarkRecorder.getInstance(activity).recordAndSend(601, 84, null);
				}else{
					RemoteRequests.updateStudyProgress(activity, 1, topic.id, handler);
					MarkRecorder.getInstance(activity).recordAndSend(601, 83, null);
				}
				topics.get(itemPos).topic.followed = !followed;
				adapter.notifyItemChanged(itemPos);

				updateNextButton();
			}
		});
		rv.setLayoutManager(layoutManager);
			rv.setAdapter(adapter);
		((SimpleItemAnimator)rv.getItemAnimator()).setSupportsChangeAnimations(false);

		updateNextButton();
	}

	private boolean hasSelectedTopic(){
		boolean haveSelected = false;

		for(ListItem item : topics){
			boolean followed = item.topic.followed;
			if(followed){
				haveSelected = true;
				break;
			}
		}

		return haveSelected;
	}

	private void updateNextButton(){
		// Blue background with white text when any topic is followed, grey with the hint color
		// otherwise. The button stays clickable either way, and setBtnAddAll decides what a tap
		// does.
		if(hasSelectedTopic()){
			btnNext.setBackgroundResource(R.drawable.big_round_rect_tataplus_blue);
			btnNext.setTextColor(ContextCompat.getColor(activity, R.color.white));
		}else{
			btnNext.setBackgroundResource(R.drawable.big_round_rect_tataplus_grey);
			btnNext.setTextColor(ContextCompat.getColor(activity, R.color.tata_hint_45));
		}
	}

	private void goToRecommendedUser(){
		MarkRecorder.getInstance(activity).recordAndSend(601, 85, null);

		Intent intent = new Intent(activity, GuideRecommendedUserActivity.class);
		startActivity(intent);

		finish();
	}

	@OnClick(R.id.follow_all)
	void setBtnAddAll() {
			// With topics loaded but none followed, a tap does nothing. An empty list, for example
			// when a 1332 reply left it unfilled, still lets the user continue.
			if (hasSelectedTopic()) {
				goToRecommendedUser();
			} else if(EmptyChecks.isEmpty(this.topics)){
			goToRecommendedUser();
		}
	}

	public static class RecommendedTopicHandler extends Handler {
		private SoftReference<GuideRecommendedTopicActivity> activityRef;

		public RecommendedTopicHandler(GuideRecommendedTopicActivity activity) {
			this.activityRef = new SoftReference<GuideRecommendedTopicActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg == null) {
				return;
			}
			GuideRecommendedTopicActivity activity = activityRef.get();
			if (activity == null) {
				return;
			}
			switch (msg.what) {
				case 1176:
				if(msg.obj instanceof String){
					ToastUtil.showShort(msg.obj.toString());
				}
				break;
				case 1331:
				activity.dismissDialog();
				if (msg.obj instanceof TopicListResponse) {
					TopicListResponse response = (TopicListResponse) msg.obj;
					ListItem[] array = response.items;
					// Items are appended after any existing entries. The button style is then
					// refreshed, since some items may arrive already marked as followed.
					Collections.addAll(activity.topics, array);
					activity.adapter.notifyDataSetChanged();
					activity.updateNextButton();
				}
				break;
				case 1332:
				activity.dismissDialog();
				if(msg.obj instanceof String){
					ToastUtil.showShort(msg.obj.toString());
				}
				// Refreshed even when no items arrived, so the button shows grey for the empty
				// list that setBtnAddAll still lets through.
				activity.updateNextButton();
				break;
				default:
				break;
			}
		}
	}
}
