/*
 * Turns the notification list into rows. An entry whose head title equals "title" inflates a
 * section header layout. Any other entry inflates an item layout showing the sender nickname, a
 * relative send time and the liked content. The list object is shared with the activity, which
 * fills it after this adapter is built and then calls notifyDataSetChanged. Each item row
 * registers an AdapterPreDrawListener, so the first row measured sets the swipe list's left
 * offset.
 */
package com.android.tataufo;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.telvara.database.dao.NotificationDBManager;
import com.android.tataufo.model.NotificationInfo;
import com.dorrotro.android.utils.StringUtils;

import java.util.Date;
import java.util.List;

/**
 * 设置ListView的Adapter
 */
class NotificationAdapter extends BaseAdapter{

	/**
	 * This is the owning activity; the listeners reach its swipe list, height field and static
	 * width through it.
	 */
	final NotificationEditActivity activity;
	
	public NotificationAdapter(NotificationEditActivity notificationEditActivity,
			Context context,
			List<NotificationInfo> noticeList,
			NotificationDBManager notificatonDB) {
		activity=notificationEditActivity;
		this.noticeList=noticeList;
		this.notificatonDB = notificatonDB;
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	private Context context;

	private LayoutInflater inflater;
	private List<NotificationInfo> noticeList;
	private NotificationDBManager notificatonDB;
	@Override
	public int getCount() {
		return noticeList.size();
	}

	@Override
	public Object getItem(int position) {
		return noticeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so an entry's id changes if entries before it are added or
		// removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		NotificationInfo notificationInfo = noticeList.get(position);
		Log.e("notificationInfo  header", notificationInfo.getHeadTitle()
				+ "-----------------------------");
		// convertView is never reused, so each call inflates a fresh view and each item row
		// registers its own pre-draw listener.
		View view_item = null;
		// Header rows get no views bound and no listeners, so they never take part in setting the
		// offset.
		if (notificationInfo != null
				&& notificationInfo.getHeadTitle() != null
				&& "title".equals(notificationInfo.getHeadTitle())) {
			view_item = inflater.inflate(R.layout.notification_item_header,
					parent, false);
			Log.e("notificationInfo  header",
					"我进了header-----------------------------");
		} else {
			view_item = inflater.inflate(R.layout.notification_item, parent, false);
			TextView tv_content_data = (TextView) view_item
					.findViewById(R.id.tv_content_data);
			TextView tv_content_name = (TextView) view_item
					.findViewById(R.id.tv_content_name);
			TextView mTextPost = (TextView) view_item
					.findViewById(R.id.tv_content_chat);

			TextView tv_content_time = (TextView) view_item
					.findViewById(R.id.tv_content_time);

			ImageView tv_content_img = (ImageView) view_item
					.findViewById(R.id.iv_content_img);
			
			LinearLayout linearLayout = (LinearLayout) view_item
					.findViewById(R.id.layout_notification_item);

			/* 注册预绘制监听，首次测量后设置列表的左侧偏移 */
			linearLayout.getViewTreeObserver().addOnPreDrawListener(new AdapterPreDrawListener(this, linearLayout));

			tv_content_time.setOnClickListener(new AdapterClickListener(this));

			// The sender nickname goes into the tv_content_chat view.
			mTextPost.setText(noticeList.get(position)
					.getSenderNickname());

			// The send time is treated as seconds, and multiplying by 1000L in long arithmetic
			// gives the milliseconds Date expects; for example, 60 becomes 60000.
			Date date = new Date(noticeList.get(position).getSendTime() * 1000L);
			// Date转换为String，便于找出我们想要的字符串
			String dateString = StringUtils.getSmartTimeText(date);
			// The formatted time is shown in tv_content_name, while tv_content_time only carries
			// the click listener.
			tv_content_name.setText(dateString + "");

			tv_content_data.setText(noticeList
					.get(position).getLikeContent());
		}
		return view_item;
	}

	
}
