/*
 * Shows stored like and forum notifications in a swipe list on an edit screen. onCreate creates
 * the database manager, configures the list with its swipe, refresh and front-click listeners, and
 * attaches an adapter over an empty list. It then records the screen width in a static field for
 * the pre-draw listener, fills the list through initData and notifies the adapter. The title
 * widget is set to "编辑" and given a right-hand "删除" text with its own listener.
 */
package com.android.tataufo;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.telvara.database.dao.NotificationDBManager;
import com.android.tataufo.model.NotificationInfo;
import com.android.telvara.widget.MyCustomButtonTitleWidget;
import com.android.tataufo.widget.MySwipeListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 提醒编辑界面
 */
public class NotificationEditActivity extends Activity {

	private NotificationAdapter adpter;

	private List<NotificationInfo> noticeList;

	// 点赞提醒
	private List<NotificationInfo> fateList;

	// 论坛提醒
	private List<NotificationInfo> forumnList;

	private NotificationDBManager notificatonDB;

	MySwipeListView mySwipeListView;

	/**
	 * Holds the row height recorded by the first AdapterPreDrawListener to run.
	 */
	int height;

	/**
	 * This field is static so the pre-draw listener can read it; it stays 0 until onCreate sets
	 * it.
	 */
	public static int deviceWidth;

	private RelativeLayout choose_config;




	/**
	 * Appends to noticeList without clearing it, so it expects an empty list. Like items come
	 * first under a header, and a second header is added only when forum items also exist; forum
	 * items always go last. For example, 2 likes and 3 forum items give 7 rows: header, 2 likes,
	 * header, 3 forum. With no likes, the 3 forum items appear with no header.
	 */
	public void initData() {
		if (notificatonDB == null) {
			notificatonDB = new NotificationDBManager(this);
		}

		fateList = notificatonDB.getLikeInfo();

		forumnList = notificatonDB.getForumInfo();

		if (fateList != null && fateList.size() > 0) {
			NotificationInfo header = new NotificationInfo();
			header.setHeadTitle("title");

			noticeList.add(header);
			noticeList.addAll(fateList);
			if (forumnList != null && forumnList.size() > 0) {
				// The same header object is added a second time; both rows only need the "title"
				// marker.
				noticeList.add(header);
			}
		}

		if (forumnList != null && forumnList.size() > 0) {

			noticeList.addAll(forumnList);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notification_edit_layout);

		noticeList = new ArrayList<NotificationInfo>();

		notificatonDB = new NotificationDBManager(this);
		mySwipeListView = (MySwipeListView) findViewById(R.id.example_lv_list_test);
		mySwipeListView.setSwipeMode(0);
		mySwipeListView.setSwipeActionLeft(0);
		mySwipeListView.setAnimationTime(0);
		mySwipeListView.setSwipeListViewListener(new MyBaseSwipeListViewListener(this));
		mySwipeListView.setSwipeOpenOnLongPress(false);
		registerForContextMenu(mySwipeListView);
		adpter = new NotificationAdapter(NotificationEditActivity.this, this, noticeList,notificatonDB);

		mySwipeListView.setAdapter(adpter);
		mySwipeListView.setonRefreshListener(new RefreshListener(this));
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// The width is read before initData and the first layout pass, so it is set by the time
		// any row's pre-draw listener subtracts the row height from it.
		deviceWidth = dm.widthPixels;
		initData();

		// The adapter holds the same list that initData just filled, so this makes the swipe list
		// show the new rows.
		adpter.notifyDataSetChanged();

		// 初始化配置组件
		choose_config = (RelativeLayout) findViewById(R.id.lvl_choose_config);

		choose_config.setVisibility(View.VISIBLE);

		MyCustomButtonTitleWidget button=(MyCustomButtonTitleWidget) findViewById(R.id.mbtw);
		button.SetTitleText("编辑");
		button.SetRightText("删除", new RightTextClickListener(this));

	}


}
