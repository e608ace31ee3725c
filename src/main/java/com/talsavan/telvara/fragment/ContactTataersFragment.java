/*
 * Fragment that lists the user's contacts as recommendation cards with follow and unfollow
 * actions. Requests go through RemoteRequests, which reply on requestHandler by message code. Code
 * 1091 carries the contact search result that replaces the list, 1056 answers a card action, and
 * 1092 carries a text to show. The contacts list is shared by reference with the adapter, so each
 * change to it is followed by an adapter notify call. A fetch is started on creation, on pull to
 * refresh, and when an enabled switch event arrives over EventBus; the empty view depends on the
 * host AddFriendsActivity's contact permission flag.
 */
package com.talsavan.telvara.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talsavan.telvara.R;
import com.talsavan.telvara.activity.AddFriendsActivity;
import com.talsavan.telvara.adapter.UserRecommendAdapter;
import com.talsavan.telvara.utility.AppHelper;
import com.talsavan.telvara.utility.RemoteRequests;
import com.talsavan.telvara.utility.ToastUtil;
import com.telvara.proto.feed.model.FeedProto.FeedItem;
import com.telvara.proto.feed.model.FeedProto.FeedItem.RecommendUser;
import com.telvara.proto.contact.messages.ContactMessages.ContactSearch.ContactSearchResponse;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ContactTataersFragment extends BaseFragment
{
	@BindView(R.id.srl)
	SwipeRefreshLayout swipeRefreshLayout;
	@BindView(R.id.maybe_known_rv)
	RecyclerView recyclerView;

	@BindView(R.id.empty_layout)
	View viewEmpty;
	@BindView(R.id.empty_placeholde_txt)
	TextView tvEmptyDes;
	@BindView(R.id.empty_placeholde_blue)
	TextView tvEmptyBlue;
	private int page;
	private LinearLayoutManager layoutManager;
	private ArrayList<RecommendUser> contacts = new ArrayList<>();
	/**
	 * Contacts with a request in flight, keyed by the list position sent with the request. A
	 * second action at the same position overwrites the first entry, and an entry is removed when
	 * code 1056 arrives for its position.
	 */
	private final SparseArray<RecommendUser> pendingUsers = new SparseArray<>();
	private UserRecommendAdapter adapter;
	private Handler requestHandler = new Handler()
	{
		@Override
		public void handleMessage(final Message msg)
		{
			// Any reply ends the pull-to-refresh spinner, whatever its code.
			swipeRefreshLayout.setRefreshing(false);
			switch (msg.what)
			{
				// arg1 is the list position passed with the request; the contact sent then is
				// looked up again, as the list may have been refilled since.
				case 1056:
					if (msg.obj != null)
					{
						ToastUtil.showShort(msg.obj.toString());
					}
					// If the list was refilled and no longer holds the contact that was sent,
					// indexOf gives -1 and no row changes. A reply for position 4 after a refresh
					// moved that contact to position 2 updates row 2.
					final RecommendUser pending = pendingUsers.get(msg.arg1);
					pendingUsers.remove(msg.arg1);
					final int index = contacts.indexOf(pending);
					if (index >= 0)
					{
						contacts.get(index).user.status = 1;
						adapter.notifyItemChanged(index);
					}
					break;
				case 1091:
					if (msg.obj instanceof ContactSearchResponse)
					{
						final ContactSearchResponse res = (ContactSearchResponse) msg.obj;
						if (res.contacts != null)
						{
							// The list is cleared only when the response carries contacts; a
							// response whose contacts are null keeps the old rows.
							contacts.clear();
							for (final ContactSearchResponse.ContactItem item : res.contacts)
							{
								final RecommendUser ru = new RecommendUser();
								ru.user = item.user;
								// Each entry reuses the response's user object and stores the
								// contact info on it; feeds is set to an empty array rather than
								// left null.
								ru.user.contactInfo = item.contactInfo;
								ru.feeds = new FeedItem.Feed[0];
								contacts.add(ru);
							}
							adapter.notifyDataSetChanged();
						}
					}
					// The empty view is updated for every 1091 reply, even one that is not a
					// ContactSearchResponse.
					updateEmptyView();
					break;
				case 1092:
					if (msg.obj instanceof String)
					{
						ToastUtil.showShort((String) msg.obj);
					}
					break;
				default:
					break;
			}
		}
	};
	private AddFriendsActivity addFriendsActivity;

	@Nullable
	@Override
	public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState)
	{
		final View view = inflater.inflate(R.layout.fragment_recommend_users, container, false);
		ButterKnife.bind(this, view);
		initViews();
		if (!EventBus.getDefault().isRegistered(this))
		{
			EventBus.getDefault().register(this);
		}
		return view;
	}

	private void initViews()
	{
		addFriendsActivity = (AddFriendsActivity) getActivity();
		tvEmptyDes.setText(R.string.contacts_empty_tips);
		tvEmptyBlue.setText(R.string.associate_contact);
		tvEmptyBlue.setVisibility(View.VISIBLE);
		layoutManager = new LinearLayoutManager(activity);
		recyclerView.setLayoutManager(layoutManager);
		// The adapter holds this same contacts list, so clearing and refilling it in place keeps
		// the two in step. The same 13 is passed to updateRecordDetail below.
		adapter = new UserRecommendAdapter(activity, contacts, 13);
		recyclerView.setAdapter(adapter);
		adapter.setActionListener(new UserRecommendAdapter.OnCardActionListener()
		{
			@Override
			public void onItemAction(final int position, final boolean follow)
			{
				final int userId = contacts.get(position).user.id;
				final RecommendUser recommendUser = contacts.get(position);
				// Stored before the request is sent so the 1056 reply can find this contact by
				// position even if the list changes meanwhile.
				pendingUsers.put(position, recommendUser);
				if (follow)
				{
					RemoteRequests.updateRecordDetail(activity, userId, "", 13, 0, position, 0, requestHandler);
					// Status is set at once, before any reply: 2 after a follow request and 1
					// after an unfollow. A later 1056 reply sets it to 1.
					recommendUser.user.status = 2;
				}
				else
				{
					RemoteRequests.submitRemoveRequest(activity, userId, position, 0, requestHandler);
					recommendUser.user.status = 1;
				}
				adapter.notifyItemChanged(position);
			}
		});
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
		{
			@Override
			public void onRefresh()
			{
				// page is never assigned in this class, so every fetch sends its default of 0.
				RemoteRequests.fetchSettingItem(activity, page, requestHandler);
			}
		});
		RemoteRequests.fetchSettingItem(activity, page, requestHandler);
	}

	@OnClick(R.id.empty_placeholde_blue)
	void setTvGotoSeeListener()
	{
		addFriendsActivity.setTvReqContactListener();
	}

	@Subscribe(threadMode = ThreadMode.BACKGROUND)
	public void onContactEvent(final AppHelper.SwitchState switchState)
	{
		// Runs on a background thread and only starts the request; the reply reaches the views
		// through requestHandler.
		if (switchState != null && switchState.isEnabled())
		{
			RemoteRequests.fetchSettingItem(activity, page, requestHandler);
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Registration happens in onCreateView and unregistration here, so events keep arriving
		// between onDestroyView and onDestroy.
		EventBus.getDefault().unregister(this);
	}

	private void updateEmptyView()
	{
		// Without contact permission, only the empty view and its action link show. With
		// permission and no contacts, the empty text shows and the link is hidden. Otherwise the
		// list shows on its own.
		if (!addFriendsActivity.contactPermissionGranted)
		{
			recyclerView.setVisibility(View.GONE);
			viewEmpty.setVisibility(View.VISIBLE);
			tvEmptyBlue.setVisibility(View.VISIBLE);
		}
		else if (contacts.size() == 0)
		{
			recyclerView.setVisibility(View.VISIBLE);
			viewEmpty.setVisibility(View.VISIBLE);
			tvEmptyBlue.setVisibility(View.GONE);
		}
		else
		{
			recyclerView.setVisibility(View.VISIBLE);
			viewEmpty.setVisibility(View.GONE);
		}
	}
	
}
