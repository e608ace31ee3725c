/*
 * Shows friends with an avatar, a name, a check mark and an alphabetical index header. Users whose
 * ids are in selectedUserIds get a fixed mark and a row that cannot be clicked. Other rows show
 * whether they are in selectedFriends and report taps to OnFriendSelectListener with their holder
 * and position. The adapter only reads selectedFriends; the caller changes it through
 * getSelectedFriends. Headers depend on the first pinyin character of each row and of the row
 * before it.
 */
package com.talsavan.telvara.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talsavan.telvara.R;
import com.talsavan.telvara.model.FriendModel;
import com.talsavan.telvara.utility.ImageUtil;
import com.telvara.tatalib.MediaConstants;
import com.telvara.tatalib.util.ImageLoader;
import com.telvara.tatalib.util.PinyinConverter;

import java.util.ArrayList;
import java.util.List;

public class FriendSelectAdapter extends RecyclerView.Adapter {

	private final List<FriendModel> friends;
	/**
	 * Checked with contains, so membership follows FriendModel.equals.
	 */
	private List<FriendModel> selectedFriends=new ArrayList<>();
	private OnFriendSelectListener listener;
	/**
	 * May be null, in which case no row is locked.
	 */
	private final List<Integer> selectedUserIds;
	
	public FriendSelectAdapter(List<FriendModel> friends,List<Integer> selectedUserIds) {
		this.friends = friends;
		this.selectedUserIds = selectedUserIds;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View root = View.inflate(parent.getContext(), R.layout.item_friend_select, null);
		return new FriendSelectViewHolder(root);
	}
	
	public void setOnFriendSelectListener(OnFriendSelectListener listener){
		this.listener=listener;
	}
	
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		final FriendSelectViewHolder viewHolder = (FriendSelectViewHolder) holder;
		final FriendModel item = friends.get(position);
		ImageLoader.loadUrlWithPlaceholderDefault(viewHolder.avatarView.getContext(), ImageUtil.getThumbImageUrl(item.getUser().getAvatarurl()), viewHolder.avatarView, MediaConstants.defaultAvatarRes);
		viewHolder.nameView.setText(item.getDisplayName());
		
		if(this.selectedUserIds!=null && this.selectedUserIds.contains(item.getUser().getUserid())){//该用户已在列表中，无法再选择
			viewHolder.checkView.setImageResource(R.mipmap.friend_select_not_click);
			viewHolder.clickLayout.setClickable(false);
		}else{
		    viewHolder.clickLayout.setClickable(true);
			if(selectedFriends.contains(item)){
				viewHolder.checkView.setImageResource(R.mipmap.friend_select_click);
			}else{
				viewHolder.checkView.setImageResource(R.mipmap.friend_select_not);
			}
			viewHolder.clickLayout.setOnClickListener(new View.OnClickListener() {
			   @Override
			   public void onClick(View v) {
			       if(listener!=null){
			           listener.onFriendSelect(viewHolder,position);
			       }
			   }
			});
		}
		// An empty or null pinyin becomes a single space, so charAt(0) below always has a
		// character to read.
		if(TextUtils.isEmpty(item.getPinyin())){
        	item.setPinyin(" ");
        }
		// The first row always gets a header: its uppercased first letter, or # for any other
		// character.
		if(position==0){//0 always show 索引
			viewHolder.indexLayout.setVisibility(View.VISIBLE);
			char curr_char=item.getPinyin().charAt(0);
			if(PinyinConverter.isAsciiLetter(curr_char)){
				viewHolder.indexView.setText(String.valueOf(curr_char).toUpperCase());
			}else{
				viewHolder.indexView.setText("#");
			}
		}else{
			FriendModel pos=friends.get(position-1);
			// The previous item is padded the same way, since it may not have been bound yet.
			if(TextUtils.isEmpty(pos.getPinyin())){
				pos.setPinyin(" ");
			}
			char curr_char=item.getPinyin().charAt(0);
			char pre_char=pos.getPinyin().charAt(0);
			boolean curr_letter=PinyinConverter.isAsciiLetter(curr_char);
			boolean pre_letter=PinyinConverter.isAsciiLetter(pre_char);
			
			// A header appears when the first characters differ and at least one is a letter: 'a'
			// then 'b' shows B, 'a' then '3' shows #, but '3' then '5' shows none, so a run of
			// non-letters shares one # header. Characters are compared as raw chars, so 'a' then
			// 'A' also shows a header.
			if((curr_letter || pre_letter) && (curr_char!=pre_char)){//只要其中一个是字母，并且首字母不相同，就显示索引
				viewHolder.indexLayout.setVisibility(View.VISIBLE);
				if(PinyinConverter.isAsciiLetter(curr_char)){
					viewHolder.indexView.setText(String.valueOf(curr_char).toUpperCase());
				}else{
					viewHolder.indexView.setText("#");
				}
			}else{//否则隐藏索引
				viewHolder.indexLayout.setVisibility(View.GONE);
			}
		}
	}
	
	public List<FriendModel> getSelectedFriends() {
		return selectedFriends;
	}
	
	@Override
	public int getItemCount() {
		return friends.size();
	}

	public interface OnFriendSelectListener{
	    public void onFriendSelect(FriendSelectViewHolder viewHolder,int position);
	}
	
	public class FriendSelectViewHolder extends RecyclerView.ViewHolder {

		public View rootView;
		public ImageView checkView;
		public ImageView avatarView;
		public TextView nameView;
		public TextView indexView;
		public LinearLayout indexLayout;
        public LinearLayout clickLayout;
		
		public FriendSelectViewHolder(View rootView) {
			super(rootView);
			this.rootView = rootView;
			// Inflated with a null parent, so the row is given full-width, wrap-height params
			// here.
			this.rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			checkView=(ImageView) rootView.findViewById(R.id.iv_clicked);
			avatarView = (ImageView) rootView.findViewById(R.id.iv_head);
			nameView = (TextView) rootView.findViewById(R.id.tv_name);
			nameView.getPaint().setFakeBoldText(true);
			indexView=(TextView) this.rootView.findViewById(R.id.tv_index);
			indexLayout=(LinearLayout) this.rootView.findViewById(R.id.ll_index);
			clickLayout=(LinearLayout) this.rootView.findViewById(R.id.ll_click);
		}
	}

}
