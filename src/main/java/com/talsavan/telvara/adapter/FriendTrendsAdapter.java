/*
 * List adapter over a friend-trends protobuf list. getView fills each row with the author's avatar
 * and nickname, a formatted time and the post text. It then passes the trend, its position, the
 * footer and the avatar's parent view to FriendTrendsFrag.bindActions, which attaches the row's
 * actions. setItems replaces the list and redraws; rows are inflated once with a cached inflater
 * and found again through a ViewHolder tag.
 */
package com.talsavan.telvara.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsavan.telvara.R;
import com.talsavan.telvara.fragment.FriendTrendsFrag;
import com.telvara.proto.discovery.nano.DiscoveryProtos.GetFriendTrends.FriendTrends.FriendTrend;
import com.telvara.tatalib.util.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * 好友动态列表：发布者头像、昵称、时间和正文，底部的点赞、评论、更多由 FriendTrendsFrag.bindActions 绑定。
 */
public class FriendTrendsAdapter extends BaseAdapter {
    private Activity activity;
    private FriendTrendsFrag frag;
    private ArrayList<FriendTrend> items;
    /**
     * Built once from the activity so getView does not look it up for each new row.
     */
    private LayoutInflater inflater;

    public FriendTrendsAdapter(Activity activity, FriendTrendsFrag frag, ArrayList<FriendTrend> items) {
        this.activity = activity;
        this.frag = frag;
        this.items = items;
        this.inflater = LayoutInflater.from(activity);
    }

    public void setItems(ArrayList<FriendTrend> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list can exist before data arrives.
        return items == null ? 0 : items.size();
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
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_friend_trend, parent, false);
            holder = new ViewHolder();
            holder.avatar = (ImageView) convertView.findViewById(R.id.trend_author_avatar);
            holder.name = (TextView) convertView.findViewById(R.id.trend_author_name);
            holder.time = (TextView) convertView.findViewById(R.id.trend_time);
            holder.content = (TextView) convertView.findViewById(R.id.trend_content);
            holder.footer = (RelativeLayout) convertView.findViewById(R.id.trend_footer);
            convertView.setTag(holder);
        } else {
            // A recycled row already holds the ViewHolder made at inflation.
            holder = (ViewHolder) convertView.getTag();
        }
        FriendTrend trend = items.get(position);
        // Without an author the row shows the default avatar and an empty name, clearing what a
        // recycled row showed before.
        if (trend.author != null) {
            ImageLoader.loadUrlRoundedWithHolder(activity, trend.author.avatar, holder.avatar, R.drawable.default_round_avatar);
            holder.name.setText(trend.author.nickname);
        } else {
            holder.avatar.setImageResource(R.drawable.default_round_avatar);
            holder.name.setText("");
        }
        // addTime is in seconds and Date takes milliseconds, so 90 becomes 90000. Zero or negative
        // values show no time, and the format follows the default locale and time zone.
        holder.time.setText(trend.addTime > 0
                ? new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date(trend.addTime * 1000L)) : "");
        // Empty text collapses the content view so no blank gap is left.
        if (TextUtils.isEmpty(trend.content)) {
            holder.content.setVisibility(View.GONE);
        } else {
            holder.content.setVisibility(View.VISIBLE);
            holder.content.setText(trend.content);
        }
        // the menu opens from the row's top (author, time, more); a tap elsewhere opens the post
        frag.bindActions(trend, position, holder.footer, (View) holder.avatar.getParent());
        return convertView;
    }

    static class ViewHolder {
        ImageView avatar;
        TextView name;
        TextView time;
        TextView content;
        RelativeLayout footer;
    }
}
