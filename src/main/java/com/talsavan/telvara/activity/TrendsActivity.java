package com.talsavan.telvara.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabWidget;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talsavan.telvara.R;
import com.talsavan.telvara.fragment.ChatListFrag;
import com.talsavan.telvara.fragment.FriendTrendsFrag;
import com.talsavan.telvara.fragment.NotifyMsgFrag;
import com.telvara.tatalib.util.PreferenceUtil;

import java.util.Arrays;

/**
 *
 * 动态页面
 * 
 * 
 */
public class TrendsActivity extends BaseActivity {
	final static String tabTags[] = { "conversation", "notify", "friends" };
	final static int tabCount = tabTags.length;
	/**
	 * 标签标题
	 */
	private int[] tabTitles = { R.string.conversation, R.string.notify_msg,
			R.string.friends };

	// 需要显示的碎片
	private Class tabFragments[] = {ChatListFrag.class,NotifyMsgFrag.class,FriendTrendsFrag.class};

	final int tabIds[] = { 301,
			303,
			302 };
	@BindView(R.id.trends_fragment_tab_host)
	FragmentTabHost tabHost;
	FragmentManager fragmentManager;
	private TabWidget tabWidget;
	@BindView(R.id.rl_friends)
	RelativeLayout rl_friends;
	@BindView(R.id.tv_num)
	TextView tv_num;
	private EventHandler badgeHandler;

	private void selectTab(int index) {
		markTabRead(index);
		tabWidget.setCurrentTab(index);
	}

	final void updateTabStyles(int selectedIndex) {
		for (int i = 0; i < tabCount; i++) {
			View child = tabWidget.getChildAt(i);
			View indicator = child.findViewById(R.id.indicator_view);
			View underline_view = child.findViewById(R.id.underline_view);
			TextView title = (TextView) child.findViewById(R.id.text_view);

			if (i == selectedIndex) {
				title.setTextColor(ContextCompat.getColor(activity, R.color.tataplus_blue));
			} else {
				title.setTextColor(ContextCompat.getColor(activity,R.color.black));
			}
			underline_view.setVisibility(i == selectedIndex ? View.VISIBLE
					: View.INVISIBLE);

			boolean showIndicator = false;
			if (i == 0) {
				showIndicator = PreferenceUtil.hasNewConversation(this);
			}else if(i == 1) {
				showIndicator = PreferenceUtil.hasNewNotify(this);
			}
			indicator.setVisibility(showIndicator ? View.VISIBLE : View.GONE);

			int margin = (int) getResources().getDimension(R.dimen.dp20);

			title.measure(0, 0);

			ViewGroup.LayoutParams l = underline_view.getLayoutParams();
			l.width = title.getMeasuredWidth() + margin;

			underline_view.setLayoutParams(l);
		}
	}

	private View createTabView(int index) {
		View tabView = null;

		switch (index) {
		case 0:
		case 1:
		case 2: {
			tabView = LayoutInflater.from(activity).inflate(
					R.layout.trends_tabhost_item, null);

			TextView textView = (TextView) tabView
					.findViewById(R.id.text_view);
			textView.setText(tabTitles[index]);
			break;
		}
		default:
			break;
		}

		return tabView;
	}

	/**
	 * 初始化FragmentTabHost
	 */
	private void initTabs() {
		tabHost.setup(activity, fragmentManager, android.R.id.tabcontent);

		for (int i = 0; i < tabCount; i++) {
			TabHost.TabSpec tabSpec = tabHost.newTabSpec(tabTags[i]).setIndicator(
					createTabView(i));
			tabHost.addTab(tabSpec, tabFragments[i], null);
		}

		tabWidget = tabHost.getTabWidget();
		tabWidget.setShowDividers(0);
		updateTabStyles(0);
		selectTab(0);
	}

	/**
	 * 显示指定标签的提示
	 */
	public void showTabIndicator(int index) {
		View child = tabWidget.getChildAt(index);

		if (child != null) {
			View indicator = child.findViewById(R.id.indicator_view);
			indicator.setVisibility(View.VISIBLE);
		}
	}

	public void markTabRead(int index) {
		if (index == 1) {
			PreferenceUtil.setHasNewNotify(this, false);
			MainTabActivity.badgeNotifier.refresh();

		}else if(index == 0) {
			PreferenceUtil.setHasNewConversation(this, false);
		}
		
		View child = tabWidget.getChildAt(index);
		if (child != null) {
			View indicator = child.findViewById(R.id.indicator_view);
			indicator.setVisibility(View.GONE);

			TextView title = (TextView) child.findViewById(R.id.text_view);
		}
	}

	public int getCurrentTabIndex() {
		return tabHost.getCurrentTab();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_trends);
		ButterKnife.bind(this);

		fragmentManager = this.getSupportFragmentManager();

		initTabs();
		tabHost.setOnTabChangedListener(new OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				int index = Arrays.asList(tabTags).indexOf(tabId);
				updateTabStyles(index);
				markTabRead(index);
			}
		});

		rl_friends.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity,AddFriendsActivity.class);
				startActivity(intent);
			}
		});
		
		MainTabActivity.badgeNotifier.register(badgeHandler = new EventHandler() {
			
			@Override
			public void handleMessage(Object o) {
				if ((boolean)o) {
					tv_num.setVisibility(View.VISIBLE);
				}else {
					tv_num.setVisibility(View.GONE);
				}
			}
		});

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		int num = PreferenceUtil.getNewFriendCount(activity);
		if (num>0) {
			tv_num.setVisibility(View.VISIBLE);
			tv_num.setText(""+num);
		}else {
			tv_num.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MainTabActivity.badgeNotifier.unregister(badgeHandler);
	}

}
