/*
 * Shows a list of people built from one of three static arrays that a caller fills before
 * launching, and lets the user send requests for every pending entry at once or for single rows
 * through the adapter. initData picks the mode from whichever array is set, and initViews sets the
 * texts and buttons for that mode. checkPendingState then switches straight to the finished layout
 * when nothing is pending. Network results arrive as messages on ActivityHandler, which updates
 * entry states in the shared models list and refreshes the adapter. After a bulk result, a delayed
 * message stops the loading view, and the loading view's finish callback closes the screen.
 */
package com.talsavan.telvara.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talsavan.telvara.R;
import com.talsavan.telvara.adapter.MaybeKnownAdapter;
import com.talsavan.telvara.model.MaybeKnownModel;
import com.talsavan.telvara.utility.ActivityLauncher;
import com.talsavan.telvara.utility.RemoteRequests;
import com.talsavan.telvara.utility.ToastUtil;
import com.talsavan.telvara.utility.AppHelper;
import com.talsavan.telvara.view.LoadingView;
import com.talsavan.telvara.view.TitleView;
import com.talsavan.telvara.widget.MyToolBarWidget;
import com.telvara.proto.account.api.model.FriendRequests;
import com.telvara.proto.account.api.model.InvitedPhones;
import com.telvara.proto.contact.messages.ContactMessages.ContactSearch;
import com.telvara.tatalib.widget.TataLinearLayoutManager;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MaybeKnownActivity extends BaseActivity implements MaybeKnownAdapter.CompletionListener {

	/**
	 * Message code the handler posts to itself one second after a bulk result; it only has to
	 * differ from the result codes handled in ActivityHandler.
	 */
	private static final int WHAT_HANDLE_INVITATION_DELAY = 0x01;

	private static final int MODE_ADD = 0;

	private static final int MODE_FOLLOW = 1;

	private static final int MODE_INVITE = 2;
	/**
	 * These three static arrays are inputs set before launch. initData checks them in declaration
	 * order, so if several are non-null the first wins. followUsers is also read by
	 * onAllKnownAdded and setBtnNext to offer a further screen.
	 */
	public static ContactSearch.ContactSearchResponse.ContactItem[] suggestedUsers;

	public static FriendRequests.Response.Request[] followUsers;

	public static InvitedPhones.Response.Phone[] phoneContacts;
	@BindView(R.id.my_toolbar)
	MyToolBarWidget toolbar;
	@BindView(R.id.maybe_known_titleview)
	TitleView titleView;
	@BindView(R.id.maybe_known_rv)
	RecyclerView rv;
	@BindView(R.id.maybe_known_add_all)
	Button btnAddAll;
	@BindView(R.id.maybe_known_next)
	Button btnNext;
	@BindView(R.id.maybe_known_finish)
	Button btnFinish;
	@BindView(R.id.maybe_known_skip)
	TextView tvSkip;
	@BindView(R.id.maybe_known_loading_view)
	LoadingView loadingView;

    @BindView(R.id.maybe_known_all_sent_tip)
    TextView tvAllSentTip;


    private MaybeKnownAdapter adapter;
	private LinearLayoutManager layoutManager;
	/**
	 * The same handler is given to the adapter and to RemoteRequests, so every result message
	 * arrives in handleMessage.
	 */
	private ActivityHandler handler = new ActivityHandler(this);
	/**
	 * Stays 0, which is MODE_ADD, when none of the three arrays is set, because initData assigns
	 * it nowhere else.
	 */
	private int mode;
	private int sourceType;
	/**
	 * The adapter gets this same list instance, so state changes made here show up once the
	 * adapter is notified.
	 */
	private List<MaybeKnownModel> models = new ArrayList<>();


	/**
	 * Hides the controls, starts the loading animation, then sends one bulk request covering
	 * entries still in state 2. Each array is sized to the whole list, and slots of other entries
	 * keep their default 0 or null. For example, states 2,1,2 with user ids 7 and 9 give [7,0,9].
	 */
	@OnClick(R.id.maybe_known_add_all)
    void setBtnAddAll(){
        btnAddAll.setVisibility(View.GONE);
        tvSkip.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        tvAllSentTip.setVisibility(View.INVISIBLE);
        loadingView.startLoading();
        switch (mode) {
            case MODE_ADD:
                int[] inode = new int[models.size()];
                for (int i = 0; i < models.size(); i++) {
                    MaybeKnownModel model = models.get(i);
                    if (model != null && model.state == 2 && model.user != null) {
                        inode[i] = model.user.userId;
                    }
                }
                // The result comes back to the handler as one of the codes grouped in
                // handleMessage.
                RemoteRequests.submitArrayStringRequest(activity, inode, sourceType,"",handler);
                break;
            case MODE_FOLLOW:
                int[] node = new int[models.size()];
                for (int i = 0; i < models.size(); i++) {
                    MaybeKnownModel model = models.get(i);
                    if (model != null && model.state == 2 && model.user != null) {
                        node[i] = model.user.userId;
                    }
                }
                RemoteRequests.submitArrayStringRequest(activity,node,sourceType,"",handler);
                break;
            case MODE_INVITE:
                String[] ids = new String[models.size()];
                for (int i = 0; i < models.size(); i++) {
                    MaybeKnownModel model = models.get(i);
                    if (model != null && model.state == 2) {
                        ids[i] = model.contactId;
                    }
                }
                RemoteRequests.submitTags(activity, ids, handler);
                break;
        }
    }
    @OnClick(R.id.maybe_known_next)
    void setBtnNext(){
        // When follow entries exist, they are passed to ActivityLauncher with null for the other
        // two lists before this screen closes.
        if (followUsers != null) {//add next group
            ActivityLauncher.openMaybeKnown(activity, null, followUsers, null, 0, 32);
        }
       finish();
    }
    @OnClick(R.id.maybe_known_finish)
    void setBtnFinish(){
        finish();
    }
    @OnClick(R.id.maybe_known_skip)
    void setTvSkip(){
        finish();
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_maybe_konwn);
		ButterKnife.bind(this);
		// Order matters: initData fills models and mode before initViews builds the adapter and
		// mode texts, and checkPendingState needs both the filled list and the bound views.
		initData();
		initViews();
        checkPendingState();
	}


	/**
	 * Swallows the back key. The toolbar's left icon also routes here, so only the buttons, the
	 * skip text or the end of the loading animation leave the screen.
	 */
	@Override
	public void onBackPressed() {
		// back navigation is disabled on this screen
	}

	private void initData() {
		// Defaults to 0 when the extra is missing; the value is sent with bulk requests and handed
		// to the adapter.
		sourceType = getIntent().getIntExtra("ikey_source_type", 0);
		if (suggestedUsers != null) {
			mode = MODE_ADD;
		} else if (followUsers != null) {
			mode = MODE_FOLLOW;
		} else if (phoneContacts != null) {
			mode = MODE_INVITE;
		}
		switch (mode) {
			case MODE_ADD:
				models.addAll(AppHelper.buildMaybeKnownFromContacts(suggestedUsers));
				break;
			case MODE_FOLLOW:
				models.addAll(AppHelper.buildMaybeKnownFromRequests(followUsers));
				break;
			case MODE_INVITE:
				models.addAll(AppHelper.buildMaybeKnownFromPhones(phoneContacts));
				break;
		}
	}

	private void initViews() {
		// The adapter receives the handler, and the handler reads arg1 as an index into models for
		// codes 1322 and 1056.
		adapter = new MaybeKnownAdapter(activity, models, handler);
		layoutManager = new TataLinearLayoutManager(activity);
		adapter.setCompletionListener(this);
		adapter.setSourceType(sourceType);
		rv.setLayoutManager(layoutManager);
		rv.setAdapter(adapter);
		// These controls start hidden; onAllKnownAdded and the handler reveal them later.
		btnNext.setVisibility(View.GONE);
		btnFinish.setVisibility(View.GONE);
		loadingView.setVisibility(View.GONE);
		tvAllSentTip.setVisibility(View.GONE);
		switch (mode) {
			case MODE_ADD:
				titleView.setTitleText(getString(R.string.string_id_they_in_tata_also));
                tvAllSentTip.setText(getString(R.string.string_id_all_user_followed));
                btnAddAll.setText(R.string.string_id_add_all_persons);
				break;
			case MODE_FOLLOW:
				titleView.setTitleText(getString(R.string.string_id_puk_new_friend));
				tvSkip.setText(R.string.later);
                tvAllSentTip.setText(getString(R.string.string_id_all_user_followed));
                btnAddAll.setText(R.string.string_id_add_all_persons);
				break;
			case MODE_INVITE:
				titleView.setTitleText(getString(R.string.add_phonebook_friend));
				tvSkip.setText(R.string.later);
				tvAllSentTip.setText(getString(R.string.string_id_all_invited));
				btnAddAll.setText(R.string.string_id_invite_all_user);
				break;
		}
		toolbar.setLeftIconClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		loadingView.setOnAnimationListener(new LoadingView.AnimationListener() {
			@Override
			public void onTick() {

			}

			@Override
			public void onFinish() {
				finish();
			}
		});
	}

	/**
	 * Also true for an empty list, so a screen with no entries in state 2 opens directly in its
	 * finished layout.
	 */
	private void checkPendingState() {
		boolean allBut = true;
		for (MaybeKnownModel model : models) {
			if (model.state == 2) {
				allBut = false;
				break;
			}
		}
        if(allBut){
            onAllKnownAdded();
        }
	}

	@Override
	public void onAllKnownAdded() {
		switch (mode) {
			case MODE_ADD:
				btnAddAll.setVisibility(View.GONE);
                if(followUsers != null){
                    btnNext.setVisibility(View.VISIBLE);
                }else{
                    btnFinish.setVisibility(View.VISIBLE);
                }
				tvSkip.setVisibility(View.GONE);
				break;
			case MODE_FOLLOW:
				btnAddAll.setVisibility(View.GONE);
                btnFinish.setVisibility(View.VISIBLE);
				tvSkip.setVisibility(View.GONE);
				break;
			case MODE_INVITE:
                btnAddAll.setVisibility(View.GONE);
                btnFinish.setVisibility(View.VISIBLE);
				tvSkip.setVisibility(View.GONE);
				break;
		}
	}


	/**
	 * Declared static so it holds no implicit reference to the activity. The soft reference lets
	 * the activity be collected, after which messages are dropped.
	 */
	public static class ActivityHandler extends Handler {
		private SoftReference<MaybeKnownActivity> activityRef;

		public ActivityHandler(MaybeKnownActivity activity) {
			this.activityRef = new SoftReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg != null) {
				MaybeKnownActivity activity = activityRef.get();
				if (activity != null) {
					switch (msg.what) {
						case 1111:
						case 1112:
						case 1115:
						case 1116:
						case 1117:
						// Any of these bulk result codes sets every entry to state 1, including
						// entries that were not part of the request.
						case 1118:
							// mark every entry as handled, then stop the loading view after a short delay
							Iterator<MaybeKnownModel> iterator = activity.models.iterator();
							while (iterator.hasNext()) {
								MaybeKnownModel model = iterator.next();
                                model.state = 1;
							}
							activity.adapter.notifyDataSetChanged();
							// One second later the loading animation stops and the tip appears.
							activity.handler.sendEmptyMessageDelayed(WHAT_HANDLE_INVITATION_DELAY, 1000);
							break;
						case 1322:
							// An optional message text in obj is shown as a toast.
							if (msg.obj instanceof String) {
								ToastUtil.showShort(msg.obj.toString());
							}
							int position = msg.arg1;
							// An arg1 outside the list is ignored rather than indexed.
							if (position >= 0 && position < activity.models.size()) {
								MaybeKnownModel model = activity.models.get(position);
								model.state = 1;
								activity.adapter.notifyItemChanged(position);
							}
							break;
                        // Works like 1322 but sets the row back to state 2, so add-all picks it up
                        // again.
                        case 1056:
                            if (msg.obj instanceof String) {
                                ToastUtil.showShort(msg.obj.toString());
                            }
                            int pos = msg.arg1;
                            if (pos >= 0 && pos < activity.models.size()) {
                                MaybeKnownModel model = activity.models.get(pos);
                                model.state = 2;
                                activity.adapter.notifyItemChanged(pos);
                            }
                            break;
						case WHAT_HANDLE_INVITATION_DELAY:
                            activity.loadingView.stopLoading();
                            activity.tvAllSentTip.setVisibility(View.VISIBLE);
							break;
					}
				}
			}
		}
	}



}
