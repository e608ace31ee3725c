/*
 * Shows the contacts from the static contactUsers array as a list during onboarding and lets the
 * user follow them one by one or all at once. onCreate copies the array into contactList and
 * builds the views; if the array is empty, it skips straight to the guide end screen. A tap on a
 * row flips that contact's followState locally and sends a request, and the reply comes back to
 * ContactUserHandler. The handler updates the row given in arg1, or, for a bulk reply, marks every
 * contact and opens the end screen one second later. Back is disabled, so the screen is left only
 * through skip, the finish button or the handler.
 */
package com.talsavan.telvara.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talsavan.telvara.R;
import com.talsavan.telvara.adapter.ContactUserAdapter;
import com.talsavan.telvara.utility.ActivityLauncher;
import com.talsavan.telvara.utility.MarkRecorder;
import com.talsavan.telvara.utility.RemoteRequests;
import com.talsavan.telvara.utility.ToastUtil;
import com.talsavan.telvara.view.LoadingView;
import com.talsavan.telvara.widget.MyToolBarWidget;
import com.telvara.proto.contact.messages.ContactMessages.ContactSearch.ContactSearchResponse.ContactItem;
import com.telvara.proto.user.UserProtocol.UserInfo;
import com.telvara.tatalib.util.EmptyChecks;
import com.telvara.tatalib.widget.TataLinearLayoutManager;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;

/**
 新手引导-通讯录用户
 */
public class GuideContactUserActivity extends BaseActivity {

	/**
	 * Must be filled before the activity starts. onCreate copies its items into contactList and
	 * leaves the screen at once when EmptyChecks reports it empty.
	 */
	public static ContactItem[] contactUsers;

	@BindView(R.id.my_toolbar)
	MyToolBarWidget toolbar;

	@BindView(R.id.guide_main_title)
	TextView followContactTitle;

	@BindView(R.id.guide_rv)
	RecyclerView rv;
	@BindView(R.id.follow_all) // 可能是添加、关注、完成
	Button btnAddAll;
	@BindView(R.id.guide_loading_view)
	LoadingView loadingView;
	@BindView(R.id.guide_follow_all_sent_tip)
	TextView tvAllSentTip;
	@BindView(R.id.guide_bottom)
	LinearLayout followContactBottomLayout;
	private ContactUserAdapter contactAdapter;
	private LinearLayoutManager layoutManager;
	/**
	 * Sent along with each follow request through updateRecordCounts and submitArrayStringRequest.
	 */
	private int pageType = 39;
	/**
	 * Receives request replies. It keeps only a soft reference to this activity, so handleMessage
	 * does nothing once the activity is gone.
	 */
	private ContactUserHandler messageHandler = new ContactUserHandler(this);
	/**
	 * Working copy of contactUsers. Its indices are the adapter positions and the arg1 positions
	 * carried back by replies.
	 */
	private ArrayList<ContactItem> contactList = new ArrayList<>();

	public static class ContactUserHandler extends Handler {
		private SoftReference<GuideContactUserActivity> activityRef;

		public ContactUserHandler(GuideContactUserActivity activity) {
			this.activityRef = new SoftReference<GuideContactUserActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg == null) {
				return;
			}
			GuideContactUserActivity activity = activityRef.get();
			if (activity == null) {
				return;
			}
			// Codes 1115 and 1116 share one branch. It sets every contact to followState 2, stops
			// the loading view, shows the sent tip and queues 2001 to leave the screen one second
			// later.
			switch (msg.what) {
				case 1115:
				case 1116:
				// Mark every contact as followed
				for(ContactItem contact:activity.contactList){
					contact.user.followState = 2;
				}
				activity.contactAdapter.notifyDataSetChanged();
				activity.loadingView.stopLoading();
				activity.tvAllSentTip.setVisibility(View.VISIBLE);

				// The delay keeps the sent tip on screen for a second. The skip action removes
				// this message so the end screen is not opened twice.
				activity.messageHandler.sendEmptyMessageDelayed(2001, 1000);

				break;
				case 1056:
				if(msg.obj instanceof String){
					ToastUtil.showShort(msg.obj.toString());
				}
				// Mark the item as not followed
				int resetPos = msg.arg1;
				if(resetPos >= 0 && resetPos < activity.contactList.size()){
					activity.contactList.get(resetPos).user.followState = 1;
					activity.contactAdapter.notifyItemChanged(resetPos);

					// The row's state changed, so the bottom button may need to switch between
					// add-all and finish.
					activity.updateAddAllButton();
				}
				break;
				case 1322:
				if(msg.obj instanceof String){
					ToastUtil.showShort(msg.obj.toString());
				}
				// Mark the item as followed
				int addPos = msg.arg1;
				if(addPos >= 0 && addPos < activity.contactList.size()){
					activity.contactList.get(addPos).user.followState = 2;
					activity.contactAdapter.notifyItemChanged(addPos);

					activity.updateAddAllButton();
				}
				break;
				case 2001:
				ActivityLauncher.openGuideEnd(activity.activity);
				activity.finish();
				break;
				default:
				break;
			}
		}
	}

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_guide_follow_user_and_topic);
		ButterKnife.bind(this);

		if (EmptyChecks.isEmpty(contactUsers)) {
			ActivityLauncher.openGuideEnd(activity);
			finish();
		} else {
			Collections.addAll(contactList, contactUsers);
			setupViews();
		}

		MarkRecorder.getInstance(activity).recordAndSend(604, 95, null);
	}

	@Override public void onBackPressed() { /* Disable back button */ }

	private void setupViews(){
		loadingView.setVisibility(View.GONE);
		tvAllSentTip.setVisibility(View.GONE);
		tvAllSentTip.setText(getString(R.string.string_id_all_user_followed));

		btnAddAll.getPaint().setFakeBoldText(true);
		btnAddAll.setText(R.string.string_id_add_all_persons);

		followContactTitle.getPaint().setFakeBoldText(true);
		// The format argument is contactUsers.length + 1; for example, three contacts format the
		// title with 4.
		followContactTitle.setText(getString(R.string.string_id_follow_contact_user_title,contactUsers.length + 1));

		toolbar.setFunctionTextAndClickListener(getString(R.string.string_id_skip), new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				MarkRecorder.getInstance(activity).recordAndSend(604, 100, null);
				// Cancels a queued 2001 so the handler does not open the end screen a second time
				// after this one.
				messageHandler.removeMessages(2001);
				ActivityLauncher.openGuideEnd(activity);
				finish();
			}
		});
		toolbar.setFunctionTextColor(ContextCompat.getColor(activity, R.color.tata_note_45));

		loadingView.setOnAnimationListener(new LoadingView.AnimationListener() {
			@Override public void onTick() {}
			@Override public void onFinish() {}
		});

		contactAdapter = new ContactUserAdapter(activity,contactList);
		layoutManager = new TataLinearLayoutManager(activity);

		// 通讯录添加事件
		contactAdapter.setFollowListener(new ContactUserAdapter.FollowClickListener() {
			@Override
			public void onFollowClick(View itemView, int itemPos) {
				if (itemPos < 0 || itemPos >= contactList.size()) {
					return;
				}
				ContactItem item = contactList.get(itemPos);
				UserInfo user = item.user;

				// States 1 and 3 are the ones that trigger a follow: such a row is set to 2 and
				// updateRecordCounts is sent. Any other state is set to 1 and a remove request is
				// sent. The state changes before any reply arrives, and the handler's 1056 or 1322
				// branch later writes 1 or 2 for that row.
				if(user.followState != 1 && user.followState != 3){
					user.followState = 1;
					RemoteRequests.submitRemoveRequest(activity, user.userId, itemPos, 0, messageHandler);

					MarkRecorder.getInstance(activity).recordAndSend(604, 99, null);
				}else{
					user.followState = 2;
					RemoteRequests.updateRecordCounts(activity, user.userId, itemPos, -1, pageType, 0, messageHandler);

					MarkRecorder.getInstance(activity).recordAndSend(604, 96, null);
				}

				item.user = user;
				contactList.set(itemPos, item);
				contactAdapter.notifyItemChanged(itemPos);

				updateAddAllButton();
			}
		});
		rv.setLayoutManager(layoutManager);
			rv.setAdapter(contactAdapter);
		((SimpleItemAnimator)rv.getItemAnimator()).setSupportsChangeAnimations(false);

		updateAddAllButton();
	}


	/**
	 * Returns true as soon as any contact has followState 2 or 4, and false for an empty list.
	 */
	private boolean hasPendingRequest(){
		boolean hasPending = false;

		for(ContactItem item : contactList){
			int state = item.user.followState;
			if(state == 2 || state == 4){
				hasPending = true;
				break;
			}
		}

		return hasPending;
	}

	/**
	 * Called after every state change. It also makes the button visible again in case setBtnAddAll
	 * hid it; the text reads finish when hasPendingRequest is true and add-all otherwise.
	 */
	private void updateAddAllButton(){
		btnAddAll.setVisibility(View.VISIBLE);

		if(hasPendingRequest()){
			btnAddAll.setText(R.string.finish);
		}else{
			btnAddAll.setText(R.string.string_id_add_all_persons);
		}
	}

	@OnClick(R.id.follow_all)
	void setBtnAddAll() {
		// If any contact is already in state 2 or 4, the button acts as finish. Otherwise it hides
		// itself, shows the loading view and sends one request for the whole list.
		if (hasPendingRequest()) {
			MarkRecorder.getInstance(activity).recordAndSend(604, 97, null);
			ActivityLauncher.openGuideEnd(activity);
			finish();
		} else {
			btnAddAll.setVisibility(View.GONE);
			loadingView.setVisibility(View.VISIBLE);
			tvAllSentTip.setVisibility(View.INVISIBLE);
			loadingView.startLoading();

			// One slot per contact, indexed like contactList. Slots whose contact fails the test
			// below stay 0.
			int[] userIds = new int[contactList.size()];
			for(int i=0;i < contactList.size(); i++){
				ContactItem item = contactList.get(i);
				if(null != item && null != item.user && item.user.followState == 1 ||
						item.user.followState == 3){
					userIds[i] = item.user.userId;
				}
			}
			RemoteRequests.submitArrayStringRequest(activity, userIds, pageType, "", messageHandler);
			MarkRecorder.getInstance(activity).recordAndSend(604, 98, null);
		}
	}

}
