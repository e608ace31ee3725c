/*
 * Feeds a list-view widget with one row per chat member, each showing an avatar and a name.
 * getView reuses the holder kept in a recycled row's tag, or inflates a new row, and then hands
 * the user to bindMember. bindMember takes the image source from the user's tag, then marker, then
 * avatar. The values "-1" and "-2" make the row an add button or a remove button; any other user
 * is drawn with a name from AppHelper and written into ImmUserCache. setMembers swaps the list and
 * asks the widget to redraw.
 */
package com.talsavan.telvara.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telvara.proto.user.UserProtocol.UserInfo;
import com.telvara.tatalib.MediaConstants;
import com.telvara.tatalib.util.DeviceUtils;
import com.telvara.tatalib.util.EmptyChecks;
import com.telvara.tatalib.util.ImageLoader;
import com.talsavan.telvara.R;
import com.talsavan.telvara.utility.AppHelper;
import com.talsavan.telvara.utility.ImageUtil;
import com.talsavan.telvara.utility.ImmUserCache;

import java.util.ArrayList;

public class ChatMemberAdapter extends BaseAdapter {
    
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<UserInfo> members = new ArrayList<UserInfo>();
    private int memberType;
    
    public ChatMemberAdapter(Context context, ArrayList<UserInfo> members, int type) {
        this.context = context;
        this.members = members;
        this.memberType = type;
        this.inflater = LayoutInflater.from(context);
        
    }
    
    @Override
    public int getCount() {
        // size() is read only when EmptyChecks does not report the list empty.
        return (EmptyChecks.isEmpty(this.members) ? 0 : members.size());
    }
    
    @Override
    public Object getItem(int position) {
        
        // An out-of-range position returns the boxed Integer -1 rather than a UserInfo, so callers
        // must check the type before they cast.
        return (DeviceUtils.isValidIndex(position, members) ? this.members.get(position) : -1);
    }
    
    @Override
    public long getItemId(int position) {
        // The row id is the member's user id, or -1 when DeviceUtils rejects the position.
        return (DeviceUtils.isValidIndex(position, members) ? this.members.get(position).userId : -1);
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder;
        
        // A recycled row keeps its holder in its tag. A row without one is inflated afresh and
        // tagged so later calls can reuse it.
        if (convertView != null && convertView.getTag() != null) {
            holder = (ItemViewHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.user_list_item, null);
            holder = new ItemViewHolder(convertView);
            convertView.setTag(holder);
        }
        // When the list is null or empty the row is returned without binding, just as it was
        // inflated or recycled.
        if (members != null && !members.isEmpty()) {
            UserInfo info = members.get(position);
            bindMember(holder, info);
        }
        return convertView;
    }
    
    /**
     * The passed list is stored by reference. notifyDataSetChanged makes the widget call getView
     * again for the new contents.
     */
    public void setMembers(ArrayList<UserInfo> members) {
        this.members = members;
        notifyDataSetChanged();
    }
    
    private void bindMember(ItemViewHolder holder, UserInfo info) {
        
        // Skips a null user, and any row whose avatar view tag is the same object as this user's
        // avatar string.
        if (null != info && holder.memberAvatar.getTag() != info.avatar) {
            // the add and remove entries carry "-1" and "-2" in their tag, a flash room's in its marker
            String url = EmptyChecks.isNotEmpty(info.tag) ? info.tag : EmptyChecks.isNotEmpty(info.marker) ? info.marker : info.avatar;
            String defaultName = info.nickname;
            // Example: a user with an empty tag and marker and an avatar path gets that path as
            // url. It matches neither "-1" nor "-2", so the last branch draws the user.
            if (url.equals("-1")) {
                // The add entry's label comes from a string resource rather than from its
                // nickname, and add_member_selector is passed as the placeholder.
                ImageLoader.loadUrlWithPlaceholder(context, ImageUtil.getAbsoluteImageUrl(url), holder.memberAvatar, R.drawable.add_member_selector);
                holder.memberName.setText(context.getString(R.string.add_member));
            } else if (url.equals("-2")) {
            	ImageLoader.loadUrlWithPlaceholder(context, ImageUtil.getAbsoluteImageUrl(url), holder.memberAvatar, R.drawable.remove_member_selector);
            	holder.memberName.setText(context.getString(R.string.remove_member));
            } else {
              // An empty avatar URL shows the default avatar. The name is still set.
              if (EmptyChecks.isNotEmpty(url)) {
            	  // Loads the absolute form of the url, with the default avatar resource as the
            	  // placeholder.
            	  ImageLoader.loadUrlWithPlaceholderDefault(context, ImageUtil.getAbsoluteImageUrl(url), holder.memberAvatar, MediaConstants.defaultAvatarRes);
              } else {
                  holder.memberAvatar.setImageResource(MediaConstants.defaultAvatarRes);
              }
              // The shown name comes from AppHelper, which is given both the user id and the
              // nickname.
              String defaultText = AppHelper.getPostOriginUserText(info.userId, info.nickname);
              holder.memberName.setText(defaultText);
            }
            
            // The tag holds a non-empty URL, or null when none was bound, which the reuse check above reads.
            if (EmptyChecks.isNotEmpty(url)) {
              holder.memberAvatar.setTag(url);
            } else {
              holder.memberAvatar.setTag(null);
            }
            
            // Only ordinary members are cached. The key is the user id as a string, stored with
            // the chosen url and the raw nickname rather than the shown text.
            if (!url.equals("-1") && !url.equals("-2")) {
              ImmUserCache.cacheUser("" + info.userId, url, defaultName, info.extra);
            }
        }
    }
    
    /**
     * Holds one row's avatar and name views. ButterKnife.bind fills them from the row view when
     * the holder is built.
     */
    public class ItemViewHolder {
        @BindView(R.id.member_avatar)
        ImageView memberAvatar;
        
        @BindView(R.id.member_name)
        TextView memberName;
        
        public ItemViewHolder(View convertView) {
            ButterKnife.bind(this, convertView);
        }
    }
    
}
