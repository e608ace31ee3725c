// Stand-in for the dorrotro client layer's com.dorrotro.android.ui.adapter.SignFriendAdapter: the
// rows of the friend chooser for an event sign-up. Each row is a check box with the friend's name
// (real name, else user name); ticking it marks the friend chosen (ActivityFriend.setIsChecked),
// which is what the chooser collects on confirm. Photos are not drawn.
package com.dorrotro.android.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.android.telvara.model.ActivityFriend;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SignFriendAdapter extends BaseAdapter {

    private final Context context;
    private final List<ActivityFriend> friends;

    public SignFriendAdapter(Context context, List<ActivityFriend> friends, ImageLoader imageLoader) {
        this.context = context;
        this.friends = friends;
    }

    @Override
    public int getCount() {
        return friends.size();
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
        CheckBox row = convertView instanceof CheckBox ? (CheckBox) convertView : new CheckBox(context);
        final ActivityFriend friend = friends.get(position);
        row.setOnCheckedChangeListener(null);
        String name = friend.getRealname();
        row.setText(name == null || name.length() == 0 ? friend.getUsername() : name);
        row.setChecked(Boolean.TRUE.equals(friend.getIsChecked()));
        row.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                friend.setIsChecked(checked);
            }
        });
        return row;
    }
}
