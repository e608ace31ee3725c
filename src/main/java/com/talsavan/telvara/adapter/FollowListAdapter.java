/*
 * Lists FollowItem entries, each with an avatar, content text and a relation button whose look
 * depends on the item's user.relation value. Tapping the button calls updateRecordDetail or
 * submitRemoveRequest, sets the new relation locally at once and rebinds the row. The reply comes
 * back on the handler, which shows any message as a toast and writes msg.arg2 into the relation of
 * the row at msg.arg1. Tapping the avatar opens that user's profile. The list stays empty until
 * setRelations supplies data.
 */
package com.talsavan.telvara.adapter;

import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsavan.telvara.R;
import com.talsavan.telvara.activity.BaseActivity;
import com.talsavan.telvara.utility.ActivityLauncher;
import com.talsavan.telvara.utility.ImageUtil;
import com.talsavan.telvara.utility.RemoteRequests;
import com.talsavan.telvara.utility.ToastUtil;
import com.telvara.protocol.relation.message.RelationMessages.FollowList.Response.FollowItem;
import com.telvara.tatalib.MediaConstants;
import com.telvara.tatalib.util.ImageLoader;

import java.util.ArrayList;

public class FollowListAdapter extends RecyclerView.Adapter {

    private BaseActivity activity;
    private ArrayList<FollowItem> relations;
    
    /**
     * Handler() with no arguments binds to the creating thread's Looper. Messages 1056 and 1322
     * are handled the same way; arg1 must be a valid index into the current relations list, since
     * it is passed to get.
     */
    private Handler handler = new Handler(){
    	@Override
    	public void handleMessage(Message msg) {
    		switch (msg.what) {
			case 1056:
				if (msg.obj != null) {
					ToastUtil.showShort(msg.obj.toString());
				}
				relations.get(msg.arg1).user.relation = msg.arg2;
				notifyItemChanged(msg.arg1);
				break;
				
			case 1322:
				if (msg.obj != null) {
	                ToastUtil.showShort(msg.obj.toString());
	            }
				relations.get(msg.arg1).user.relation = msg.arg2;
	            notifyItemChanged(msg.arg1);
				break;
			default:
				break;
			}
    	}
    };

    public FollowListAdapter(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FollowViewHolder(View.inflate(activity, R.layout.item_follow_list, null));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        FollowViewHolder viewHolder = (FollowViewHolder) holder;
        final FollowItem item = relations.get(position);

        ImageLoader.loadUrlWithPlaceholderDefault(activity, ImageUtil.getThumbImageUrl(item.user.avatarUrl), viewHolder.avatarView, MediaConstants.defaultAvatarRes);
        viewHolder.contentView.setText(item.content);
        // Made visible first so that a recycled row hidden by the default case shows again when
        // bound to a known state.
        viewHolder.relationButtonLayout.setVisibility(View.VISIBLE);

        final int relationState = item.user.relation;
        // States 0, 1 and 3 show the text button with the follow text; 2 shows only the icon; 4
        // shows the text with the mutual text and muted colors; any other value hides the whole
        // button.
        switch (relationState) {
            case 0:
            case 1:
            case 3:
                viewHolder.relationIconView.setVisibility(View.GONE);
                viewHolder.relationTextView.setVisibility(View.VISIBLE);
                viewHolder.relationTextView.setText(R.string.string_id_user_follow);
                viewHolder.relationTextView.setBackgroundResource(R.drawable.round_rect_tata_blue_selector);
                viewHolder.relationTextView.setTextColor(ContextCompat.getColor(activity, R.color.white));
                break;

            case 2:
                viewHolder.relationIconView.setVisibility(View.VISIBLE);
                viewHolder.relationTextView.setVisibility(View.GONE);
                break;

            case 4:
                viewHolder.relationIconView.setVisibility(View.GONE);
                viewHolder.relationTextView.setVisibility(View.VISIBLE);
                viewHolder.relationTextView.setText(R.string.string_id_user_following_each_other);
                viewHolder.relationTextView.setBackgroundResource(R.drawable.round_rect_tata_blackground);
                viewHolder.relationTextView.setTextColor(ContextCompat.getColor(activity, R.color.tata_hint_45));
                break;

            default:
                viewHolder.relationButtonLayout.setVisibility(View.GONE);
                break;
        }

        viewHolder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityLauncher.openProfileIfValid(activity, item.user.userId, 0, 0);
            }
        });

        viewHolder.relationButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // relationState is the value captured at bind time; because notifyItemChanged
                // below rebinds the row, the next tap sees the new state. Local changes: after
                // updateRecordDetail, 3 becomes 4 and 0 or 1 becomes 2; after submitRemoveRequest,
                // 4 becomes 3 and 2 becomes 1.
                if (relationState == 0 || relationState == 1 || relationState == 3) {
                    // The request also receives the row position and the old state, along with the
                    // handler that applies arg1 and arg2 from its reply.
                    RemoteRequests.updateRecordDetail(activity, item.user.userId,"", 30,0,position,relationState, handler);
                    if (relationState == 3) {
                        relations.get(position).user.relation = 4;
                    } else {
                        relations.get(position).user.relation = 2;
                    }
                } else {
                	RemoteRequests.submitRemoveRequest(activity, item.user.userId,position,relationState, handler);
                    if (relationState == 4) {
                        relations.get(position).user.relation = 3;
                    } else {
                        relations.get(position).user.relation = 1;
                    }
                }
                notifyItemChanged(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // relations is null until setRelations is called, and the count is 0 until then.
        return relations != null ? relations.size() : 0;
    }

    /**
     * Replaces the list reference and redraws every row; the adapter later changes items of this
     * same list in place.
     */
    public void setRelations(ArrayList<FollowItem> relations) {
        this.relations = relations;
        notifyDataSetChanged();
    }

    private class FollowViewHolder extends RecyclerView.ViewHolder {

        private ImageView avatarView;
        private TextView contentView;
        private RelativeLayout relationButtonLayout;
        private TextView relationTextView;
        private ImageView relationIconView;

        public FollowViewHolder(View rootView) {
            super(rootView);

            avatarView = (ImageView) rootView.findViewById(R.id.iv_avatar);
            contentView = (TextView) rootView.findViewById(R.id.tv_content);
            relationButtonLayout = (RelativeLayout) rootView.findViewById(R.id.relation_button_layout);
            relationTextView = (TextView) rootView.findViewById(R.id.relation_text);
            relationIconView = (ImageView) rootView.findViewById(R.id.relation_icon);
        }
    }

}
