/*
 * List adapter over friends already sorted by their sort letters. A row shows a letter header only
 * when its letter differs from the previous friend's. When the friend has a BasicUser, the row
 * shows that user's avatar and nickname; otherwise it shows a default avatar and the friend's own
 * name. setData swaps in a new list and redraws; rows are inflated once and reached again through
 * a ViewHolder tag.
 */
package com.talsavan.telvara.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsavan.telvara.R;
import com.talsavan.telvara.model.BasicUser;
import com.talsavan.telvara.model.FriendModel;
import com.telvara.tatalib.util.ImageLoader;

import java.util.ArrayList;

/**
 * 好友列表（按首字母排好序）：每个字母的第一位好友上方显示字母分组，行内是头像和昵称。
 * getItem 返回 FriendModel，侧边字母索引据此定位。
 */
public class FriendListAdapter extends BaseAdapter {
    private Activity activity;
    /**
     * May be null: getCount then reports 0, so getItem and getView are not reached.
     */
    private ArrayList<FriendModel> friends;

    public FriendListAdapter(Activity activity, ArrayList<FriendModel> friends) {
        this.activity = activity;
        this.friends = friends;
    }

    public void setData(ArrayList<FriendModel> friends) {
        this.friends = friends;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return friends == null ? 0 : friends.size();
    }

    @Override
    public Object getItem(int position) {
        return friends.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_friend_list, parent, false);
            holder = new ViewHolder();
            holder.letter = (TextView) convertView.findViewById(R.id.friend_list_letter);
            holder.avatar = (ImageView) convertView.findViewById(R.id.friend_list_avatar);
            holder.name = (TextView) convertView.findViewById(R.id.friend_list_name);
            convertView.setTag(holder);
        } else {
            // A recycled row carries the holder set when it was inflated.
            holder = (ViewHolder) convertView.getTag();
        }
        FriendModel friend = friends.get(position);
        String letter = friend.getSortLetters();
        // The first row has no predecessor, so it always gets a header when its letter is
        // non-null.
        String previous = position > 0 ? friends.get(position - 1).getSortLetters() : null;
        // For letters A, A, B the headers show at positions 0 and 2 only. A null letter never
        // shows a header, and a friend after one gets a header.
        if (letter != null && !letter.equals(previous)) {
            holder.letter.setVisibility(View.VISIBLE);
            holder.letter.setText(letter);
        } else {
            holder.letter.setVisibility(View.GONE);
        }
        BasicUser user = friend.getUser();
        // Without a user the row falls back to the default picture and FriendModel's name.
        if (user != null) {
            ImageLoader.loadUrlRoundedWithHolder(activity, user.getAvatarurl(), holder.avatar, R.drawable.default_round_avatar);
            holder.name.setText(user.getNickname());
        } else {
            // Setting the default explicitly replaces any avatar left on a recycled row.
            holder.avatar.setImageResource(R.drawable.default_round_avatar);
            holder.name.setText(friend.getName());
        }
        return convertView;
    }

    static class ViewHolder {
        TextView letter;
        ImageView avatar;
        TextView name;
    }
}
