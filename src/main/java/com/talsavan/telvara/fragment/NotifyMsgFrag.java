/*
 * Keeps notiInfos in sync with NotiRepository and switches between the list and an empty
 * placeholder. onCreateView loads the stored notifications, registers with EventBus and sends a
 * request with NotifyMsgHandler attached; the handler saves fetched items, removes deleted ones
 * from both the repository and the list, or shows errors. Each NotificationHolder event reloads
 * the list and updates the unread markers on the main tab and on TrendsActivity.
 */
package com.talsavan.telvara.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talsavan.telvara.R;
import com.talsavan.telvara.activity.MainTabActivity;
import com.talsavan.telvara.activity.TrendsActivity;
import com.talsavan.telvara.adapter.NotiCenterListAdapter;
import com.talsavan.telvara.event.NotificationHolder;
import com.talsavan.telvara.util.NotiRepository;
import com.talsavan.telvara.util.ToastHelper;
import com.talsavan.telvara.model.NotiInfo;
import com.talsavan.telvara.utility.RemoteRequests;
import com.talsavan.telvara.widget.MyCustomTitleImgBtnWidget;
import com.telvara.proto.api.message.ApiProtos.NotiList.NotiListResponse;
import com.telvara.tatalib.util.UserPrefs;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Shows notifications read from NotiRepository. The network fetch saves into the repository, and
 * the list is reloaded on each NotificationHolder event.
 */
public class NotifyMsgFrag extends BaseFragment {
	SwipeRefreshLayout refreshLayout;
	ListView listView;
	LinearLayout emptyLayout;
	TextView emptyText;
	MyCustomTitleImgBtnWidget titleBar;
	private View rootView;
	
	NotiCenterListAdapter adapter;
	/**
	 * Replaced by reloadNotis with a freshly loaded list, which is then handed to the adapter.
	 */
	ArrayList<NotiInfo> notiInfos = new ArrayList<NotiInfo>();
	NotifyMsgHandler handler = new NotifyMsgHandler(this);
	boolean isFirstLoad = true;
	
	class NotifyMsgHandler extends Handler{
		WeakReference fragmentRef;
		
		public NotifyMsgHandler(Fragment fragment) {
			fragmentRef = new WeakReference(fragment);
		}

		@Override
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			// A valid response is only saved here and ends the case without touching the list.
			case 1187:
				refreshLayout.setRefreshing(false);
				if(msg.obj instanceof NotiListResponse){
					NotiListResponse feeds = (NotiListResponse) msg.obj;
					NotiRepository.saveAll(activity, feeds.items);
					break;
				}
				updateEmptyState();
				break;
			case 1188:
				refreshLayout.setRefreshing(false);
				if(msg.obj instanceof String){
					ToastHelper.showError(msg.obj.toString());
				}
				updateEmptyState();
				break;
			case 1189: // 13009 (RemoteRequests.setRemarkName) deleted it
			case 457:
				if(msg.obj instanceof String){
					NotiInfo notiItem = NotiRepository.find(msg.obj.toString());
					if(notiItem != null){
						NotiRepository.remove(notiItem);
						// The row at arg1 is removed only when arg1 is in range and the row there
						// has the same id as the found notification; for example, arg1 = 3 with
						// five rows removes the fourth row only if the ids match.
						if(msg.arg1 < notiInfos.size()){
							if(notiItem.getId().equals(notiInfos.get(msg.arg1).getId())){
								notiInfos.remove(msg.arg1);
							}
						}
						adapter.notifyDataSetChanged();
						updateEmptyState();
					}
				}
				break;
			// These cases only toast a String message and leave the list as it is.
			case 1190:
			case 458:
				if(msg.obj instanceof String){
					ToastHelper.show(msg.obj.toString());
				}
				break;
			}
		}

	}
	
	/**
	 * An empty list hides the refresh layout along with the list and shows the placeholder.
	 */
	private void updateEmptyState() {
		if (notiInfos.size() == 0){
			refreshLayout.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
		}else if (notiInfos.size()>0){
			emptyLayout.setVisibility(View.GONE);
			refreshLayout.setVisibility(View.VISIBLE);
		}
	}
	
	private void reloadNotis(){
		notiInfos = NotiRepository.loadAll();
		adapter.setNotiInfos(notiInfos);
		updateEmptyState();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated without a parent, so layout params from the container are not applied.
		rootView = View.inflate(getContext(), R.layout.activity_noti_center, null);
		refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
		listView = (ListView) rootView.findViewById(R.id.noti_center_listview);
		emptyLayout = (LinearLayout) rootView.findViewById(R.id.empty_layout);
		emptyText = (TextView) rootView.findViewById(R.id.empty_placeholde_txt);
		titleBar = (MyCustomTitleImgBtnWidget) rootView.findViewById(R.id.title_bar);
		titleBar.setVisibility(View.GONE);
		notiInfos = NotiRepository.loadAll();
		adapter = new NotiCenterListAdapter(activity, notiInfos);
		listView.setAdapter(adapter);
		// The check keeps a second onCreateView from registering twice; onDestroy unregisters.
		if(!EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().register(this);
		}
		RemoteRequests.setPrivacyFlag(activity, 0, true, handler);
		refreshLayout.setOnRefreshListener(new NotiRefreshListener(this));
		listView.setOnItemClickListener(new NotiItemClickListener(this));
		listView.setOnItemLongClickListener(new NotiItemLongClickListener(this));
		refreshLayout.addOnLayoutChangeListener(new NotiLayoutChangeListener(this));
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(NotificationHolder event){
		reloadNotis();
		// The main tab dot is shown only while tab 2 is not the current tab.
		if(MainTabActivity.tabHost.getCurrentTab() != 2){
			MainTabActivity.instance.showNotifyDot();
		}
		// The host activity must be a TrendsActivity, or this cast throws ClassCastException.
		TrendsActivity ta = (TrendsActivity) getActivity();
		// While tab 1 is open, the unread flag is cleared instead of showing the indicator.
		if(ta.getCurrentTabIndex() != 1){
			ta.showTabIndicator(1);
		}else if(ta.getCurrentTabIndex()==1){
			if(UserPrefs.hasUnreadNotify(ta)){
				UserPrefs.setUnreadNotify(ta, false);
			}
		}
	}
}
