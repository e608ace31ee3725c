/*
 * Shows AtUserBean rows with an avatar and a name; when a memo name is set it is added to the name
 * in parentheses. How a row looks depends on highlightKeyword. With no keyword, names are plain
 * and a divider marks where the find-history rows end. With a keyword, the follower count is
 * shown, a hint sits above the first non-history row, and the first match in the name is colored.
 * Taps on a row's info area go to the OnAtUserClickListener with the row's current adapter
 * position.
 */
package com.talsavan.telvara.adapter;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talsavan.telvara.R;
import com.talsavan.telvara.model.AtUserBean;
import com.talsavan.telvara.utility.ImageUtil;
import com.telvara.tatalib.MediaConstants;
import com.telvara.tatalib.util.ImageLoader;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AtUserAdapter extends RecyclerView.Adapter {

    private Activity activity;
    private ArrayList<AtUserBean> users;
    /**
     * Set through setHighlightKeyword; when it is empty or null, onBindViewHolder uses the plain
     * mode.
     */
    private String highlightKeyword;
    private OnAtUserClickListener itemClickListener;

    public AtUserAdapter(Activity activity, ArrayList<AtUserBean> users) {
        this.activity = activity;
        this.users = users;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AtUserViewHolder(View.inflate(activity, R.layout.item_at_user, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        final AtUserViewHolder viewHolder = (AtUserViewHolder) holder;
        final AtUserBean item = users.get(position);

        ImageLoader.loadUrlWithPlaceholderDefault(activity, ImageUtil.getThumbImageUrl(item.getAvatarUrl()), viewHolder.avatarView, MediaConstants.defaultAvatarRes);
        // Holders are recycled, so the three optional views are hidden first and each branch below
        // turns on only what its row needs; otherwise a reused row could keep a divider or hint
        // from another item.
        viewHolder.followCountView.setVisibility(View.GONE);
        viewHolder.divider.setVisibility(View.GONE);
        viewHolder.hintView.setVisibility(View.GONE);
        String userName = item.getUserName();
        if (!TextUtils.isEmpty(item.getMemoeName())) {
            // For example, user name Ann with memo name Bo gives "Ann (Bo)", and that whole text
            // is what the keyword is searched in.
            userName = userName + " (" + item.getMemoeName() + ")";
        }
        if (TextUtils.isEmpty(highlightKeyword)) {
            viewHolder.userNameView.setText(userName);

            // The divider goes under the last history row that has a non-history row after it: for
            // rows [history, history, other] only position 1 gets it, and a list made only of
            // history rows gets none.
            if (item.isFindHistory() && position + 1 < users.size() && !users.get(position + 1).isFindHistory()) {
            	viewHolder.divider.setVisibility(View.VISIBLE);
            }

        } else {
        	viewHolder.followCountView.setVisibility(View.VISIBLE);
        	viewHolder.followCountView.setText(activity.getString(R.string.followers) + item.getFollowCount());

            // The hint goes above the first non-history row after the history block: at position 0
            // when there is no history, or where the previous row is history, as at position 1 in
            // [history, other, other].
            if (!item.isFindHistory()) {
                if (position == 0) {
                	viewHolder.hintView.setVisibility(View.VISIBLE);
                } else {
                    AtUserBean previousItem = users.get(position - 1);
                    if (previousItem.isFindHistory()) {
                    	viewHolder.hintView.setVisibility(View.VISIBLE);
                    }
                }
            }
            
            SpannableString string = new SpannableString(userName);
            // The keyword is matched as literal text, so characters such as "." or "(" match
            // themselves. Only the first match is colored.
            Pattern pattern = Pattern.compile(highlightKeyword, Pattern.LITERAL);
            Matcher matcher = pattern.matcher(string);
            if (matcher.find()) {
                int color=ContextCompat.getColor(activity, R.color.tataplus_blue);
                string.setSpan(new ForegroundColorSpan(color), matcher.start(), matcher.end(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            viewHolder.userNameView.setText(string);
        }

        viewHolder.infoLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(itemClickListener!=null){
					// getAdapterPosition gives the row's position at tap time rather than the
					// bound one; RecyclerView returns NO_POSITION (-1) while the item is being
					// removed or the data is waiting for a layout pass.
					itemClickListener.onItemClick(viewHolder.getAdapterPosition());
				}
			}
		});
    }

    /**
     * Only stores the keyword and makes no notify call, so the caller must refresh the list before
     * rows switch mode or recolor.
     */
    public void setHighlightKeyword(String key) {
        this.highlightKeyword = key;
    }
    
    public void setItemClickListener(OnAtUserClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    public interface OnAtUserClickListener {
        public void onItemClick(int position);
    }

    class AtUserViewHolder extends RecyclerView.ViewHolder {

        private ImageView avatarView;
        private TextView userNameView;
        private TextView followCountView;
        private View divider;
        private LinearLayout infoLayout;
        private TextView hintView;

        public AtUserViewHolder(View rootView) {
            super(rootView);
            
            // Inflating with a null parent leaves the root without layout params, so here it is
            // set to fill the row width and wrap its height.
            rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            avatarView = (ImageView) rootView.findViewById(R.id.iv_avatar);
            userNameView = (TextView) rootView.findViewById(R.id.tv_user_name);
            followCountView = (TextView) rootView.findViewById(R.id.tv_follow_count);
            divider = rootView.findViewById(R.id.v_line);
            infoLayout = (LinearLayout) rootView.findViewById(R.id.ll_info);
            hintView = (TextView) rootView.findViewById(R.id.tv_hint);
        }
    }

}
