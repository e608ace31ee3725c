package com.android.telvara.widget.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.telvara.R;
import com.android.telvara.emoji.FaceConversionUtil;
import com.android.telvara.model.ActivityGroupDetail;
import com.dorrotro.android.data.message.MessageManager;
import com.dorrotro.android.utils.StringUtils;

import java.util.Date;
import java.util.List;

/**
 * ListView中的群组适配器
 */
public class ActivityGroupAdapter extends BaseAdapter {
	/**
	 * Indexed by the detail's background value, so valid values run from 0 to 4.
	 */
	private int[] colorArray = new int[]{R.drawable.bottle_pic_bg,R.drawable.bottle_pic_bg3,R.drawable.bottle_pic_bg2,R.drawable.activity_default_background,R.drawable.bottle_pic_bg4};
	private LayoutInflater inflater;
	private Context context;
	private List<ActivityGroupDetail> items;
	private String mAccount;

	public ActivityGroupAdapter(Context context,
			List<ActivityGroupDetail> items, String account) {
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mAccount = account;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		// Rows are recycled, so every field set below has to be set on both branches of each
		// condition.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.lv_activity_group_list_item,
					parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		ActivityGroupDetail detail = items.get(position);
		// The room address is the group pk plus the conference domain. The time and text lookups
		// use the same key.
		Date lastMsgTime = MessageManager.getInstance().getLastTime(mAccount, detail.getPk()+"@conference.chat.example");
		String lastMsgTxt = MessageManager.getInstance().getLastText(mAccount, detail.getPk()+"@conference.chat.example");
		holder.nameTxt.setText(detail.getTitle());
		
		try {
			// An out-of-range background index is caught here. The recycled row then keeps
			// whatever background it already had.
			holder.photo.setBackgroundResource(colorArray[detail.getBackground()]);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(detail.getUnRead()>0)
		{
			holder.group_indicator.setVisibility(View.VISIBLE);
			holder.group_indicator.setText(detail.getUnRead()+"");
		}else
		{
			// Hiding the badge clears a count left on a recycled row.
			holder.group_indicator.setVisibility(View.GONE);
		}
		// The time is read only when last text exists, so a stored text is expected to come with a
		// non-null time.
		if (!TextUtils.isEmpty(lastMsgTxt)) {
			holder.timeTxt.setText(StringUtils.getSmartTimeText(lastMsgTime));
			holder.contentTxt.setText(FaceConversionUtil.getInstace().getExpressionString(context,lastMsgTxt));
			// The shown time and text are written back into the model item.
			items.get(position).setLastTime(lastMsgTime.getTime());
			items.get(position).setLastTxt(lastMsgTxt);
		} else {
			// When there is no history, a placeholder line and the current time are shown instead.
			holder.contentTxt.setText("可以跟小伙伴们愉快地聊天啦");
			Date d = new Date(System.currentTimeMillis());
			holder.timeTxt.setText(StringUtils.getSmartTimeText(d));
		}

		return convertView;
	}

	static class ViewHolder {
		public TextView contentTxt;
		public TextView nameTxt;
		public TextView timeTxt;
		public ImageView photo;
		public TextView group_indicator;

		ViewHolder(View view) {
			contentTxt = (TextView) view
					.findViewById(R.id.lv_group_list__content);
			nameTxt = (TextView) view.findViewById(R.id.lv_group_list__name);
			timeTxt = (TextView) view.findViewById(R.id.lv_group_list__time);
			photo = (ImageView) view.findViewById(R.id.lv_group_list__face);
			group_indicator = (TextView) view.findViewById(R.id.group_indicator);
		}
	}

	/**
	 * This only swaps the list. Callers need notifyDataSetChanged for the view to redraw.
	 */
	public void setItems(List<ActivityGroupDetail> items) {
		this.items = items;
	}

}
