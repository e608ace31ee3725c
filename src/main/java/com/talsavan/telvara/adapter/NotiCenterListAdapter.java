/*
 * Binds a list of notification records to list rows, one row per NotiInfo. getView reuses the
 * NotiItem holder tagged on a recycled row, or inflates the item layout and lets ButterKnife bind
 * a new holder. It then fills the time, sender name, gender icon, avatar and push text, and styles
 * the row by read state. setNotiInfos swaps the backing list and asks the list to redraw.
 */
package com.talsavan.telvara.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talsavan.telvara.R;
import com.talsavan.telvara.model.NotiInfo;
import com.talsavan.telvara.util.TimeUtil;
import com.talsavan.telvara.utility.ImageUtil;
import com.telvara.tatalib.LibConfig;
import com.telvara.tatalib.util.ImageLoadUtil;

import java.util.ArrayList;

public class NotiCenterListAdapter extends BaseAdapter {

    Context context;
    private ArrayList<NotiInfo> notiInfos;
    private LayoutInflater inflater;
    /**
     * Reassigned on every getView call, so it only refers to the row currently being bound.
     */
    private NotiItem holder;

    public NotiCenterListAdapter(Context context, ArrayList<NotiInfo> notiInfos) {
        this.context = context;
        this.notiInfos = notiInfos;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * The list is stored by reference; notifyDataSetChanged makes the list call getCount and
     * getView again against it.
     */
    public void setNotiInfos(ArrayList<NotiInfo> notiInfos) {
        this.notiInfos = notiInfos;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return notiInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return notiInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NotiInfo info = notiInfos.get(position);
        // A recycled row with no tag is treated like a missing row and inflated again, so the cast
        // below only sees holders set by this adapter.
        if (convertView != null && convertView.getTag() != null) {
            holder = (NotiItem) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.noti_center_list_item, null);
            holder = new NotiItem(convertView);
            convertView.setTag(holder);
        }

        holder.addTime.setText(TimeUtil.formatTime(info.getTimestamp()));

        holder.authorName.setText(info.getSenderNickname());
        ImageUtil.setGenderIcon(holder.authorSex, info.getSenderSex());
        ImageLoadUtil.loadWithDefault(context, ImageUtil.getAvatarUrl(info.getSenderAvatarURL()), holder.authorAvatar,
                LibConfig.defaultAvatar);
        // A fresh listener per bind carries this row's NotiInfo, so a recycled avatar view never
        // acts on the entry it showed before.
        holder.authorAvatar.setOnClickListener(new NotiAvatarClickListener(this, info));

        holder.contents.setText(info.getPushContent());

        // Both branches set the indicator, text colour and background, because a recycled row may
        // still carry the other state's styling.
        if (info.isHasRead()) {
            holder.unreadIcon.setVisibility(View.GONE);
            holder.contents.setTextColor(ContextCompat.getColor(context, R.color.remark_color));
            holder.listItemLayout.setBackgroundDrawable(
                    ContextCompat.getDrawable(context, R.drawable.grey_gridview_bg));
        } else {
            holder.unreadIcon.setVisibility(View.VISIBLE);
            holder.contents.setTextColor(ContextCompat.getColor(context, R.color.notice_content));
            holder.listItemLayout.setBackgroundDrawable(
                    ContextCompat.getDrawable(context, R.drawable.gridview_bg));
        }
        return convertView;
    }



    /**
     * Holder whose fields ButterKnife fills from the inflated row by view id when it is
     * constructed.
     */
    class NotiItem {
        @BindView(R.id.noti_center_list_root)
        LinearLayout listItemLayout;
        @BindView(R.id.author_avatar)
        ImageView authorAvatar;
        @BindView(R.id.unread_indicator)
        ImageView unreadIcon;
        @BindView(R.id.author_name)
        TextView authorName;
        @BindView(R.id.author_sex_symbol)
        ImageView authorSex;
        @BindView(R.id.add_time)
        TextView addTime;
        @BindView(R.id.contents)
        TextView contents;
        @BindView(R.id.sep_line)
        View sepLine;

        public NotiItem(View v){
            ButterKnife.bind(this, v);
        }

    }
}
