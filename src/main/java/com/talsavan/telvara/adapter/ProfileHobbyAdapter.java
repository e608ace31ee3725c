/*
 * Shows one kind of hobby entry (music, movie or book, picked by the type code) as swipeable rows
 * in a RecyclerView, and lets the profile's own user delete entries. Each row's cover, name,
 * author and add count come from JSON held in the item's extra field. For the owner, starting a
 * drag on one row closes any other open row, found through a position-to-layout map. Tapping the
 * revealed right view opens a confirm popup. Confirming stores the position and sends a remote
 * request, whose reply arrives on the handler; on success the handler removes that position from
 * the list and refreshes.
 */
package com.talsavan.telvara.adapter;

import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.telvara.proto.user.UserProtocol;
import com.telvara.tatalib.MediaConstants;
import com.telvara.tatalib.util.ImageLoader;
import com.telvara.tatalib.util.UserPrefs;
import com.talsavan.telvara.R;
import com.talsavan.telvara.activity.BaseActivity;
import com.talsavan.telvara.model.FavouriteExtra;
import com.talsavan.telvara.utility.ActivityLauncher;
import com.talsavan.telvara.utility.ImageUtil;
import com.talsavan.telvara.utility.PopupUtils;
import com.talsavan.telvara.utility.RemoteRequests;
import com.talsavan.telvara.utility.ToastUtil;
import com.talsavan.telvara.view.SlideDeleteLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProfileHobbyAdapter extends RecyclerView.Adapter<ProfileHobbyAdapter.Holder> {
     private int userId;
     private BaseActivity activity;
     private List<UserProtocol.HobbyItem> items = new ArrayList<>();
     private PopupWindow popupWindow;
     /**
      * Maps an adapter position to the SlideDeleteLayout last bound there; bindHolder keeps each
      * layout under at most one key.
      */
     private Map<Integer, SlideDeleteLayout> slideLayouts;
     /**
      * True when userId is the logged-in user according to UserPrefs; only then do rows get a
      * delete menu and drag handling.
      */
     private boolean isOwner;
     /**
      * Confirmation text for the popup; it stays null for any type other than 1, 2 or 3.
      */
     private String promptText;
     /**
      * Index of the pending delete, written when the user confirms and read by the handler when
      * the success message arrives.
      */
     private int deletePosition = 0;

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
         return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        bindHolder(holder, position);
    }

    /**
     * The given list is stored as-is, not copied, so the handler's removal on delete also changes
     * the caller's list.
     */
    public ProfileHobbyAdapter(BaseActivity activity, List<UserProtocol.HobbyItem> items, int userId, int type) {
         this.activity = activity;
         this.items = items;
         this.userId = userId;
         this.slideLayouts = new HashMap<>();
         isOwner = UserPrefs.isCurrentUser(activity, userId);
         // type: 1 music, 2 movie, 3 book
         switch (type){
             case 1:
                 promptText = activity.getString(R.string.string_id_delete_music_prompted);
                 break;
             case 2:
                 promptText = activity.getString(R.string.string_id_delete_movie_prompted);
                 break;
             case 3:
                 promptText = activity.getString(R.string.string_id_delete_book_prompted);
                 break;
         }
    }

    public Holder createHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row layout params from the RecyclerView
        // without adding it; RecyclerView attaches the row itself.
        View v = LayoutInflater.from(activity).inflate(R.layout.profile_hobby_item, parent, false);
        Holder holder = new Holder(v);
        return holder;
    }

    public void bindHolder(final Holder holder, final int position) {
        // A recycled holder may still be mapped under its old position. Removing its layout from
        // the values first keeps it under only the new key. Example: a holder bound at 0 and later
        // reused at 7 ends up mapped only under 7.
        slideLayouts.values().remove(holder.slideDeleteLayout);
        slideLayouts.put(position, holder.slideDeleteLayout);

        FavouriteExtra extra = null;
        final UserProtocol.HobbyItem item;
        // When the list is empty, item and extra stay null; no text or listener is set and only
        // the enabled flag at the end is applied.
        if (this.items != null && this.items.size() > 0) {
            item=this.items.get(position);
            // The extra string is parsed into a FavouriteExtra again on every bind.
            extra = JSON.parseObject(item.extra, FavouriteExtra.class);
        }
        else item=null;

        if (item != null && extra != null) {
            ImageLoader.loadUrlRoundedWithPlaceholder(activity, ImageUtil.getAvatarUrl(extra.getCoverUrl()), holder.ivPoster, MediaConstants.defaultPictureRes);
            holder.tvPosterName.setText(extra.getName());
            holder.tvDescription.setText(extra.getAuthor());
            holder.tvAddedNum.setText(activity.getString(R.string.addCount, item.addCount));

            SlideDeleteLayout slideDeleteLayout = holder.slideDeleteLayout;
            if (isOwner) {
                // One menu slot exposes the right-side delete view for the owner; other viewers
                // get a count of zero.
                holder.slideDeleteLayout.setMenuCount(1);
                slideDeleteLayout.setOnDragStateListener(new SlideDeleteLayout.DragStateListener() {
                    @Override
                    public void onDragStart() {
                        // close every other item whose menu is open
                        for (Map.Entry<Integer, SlideDeleteLayout> entry: slideLayouts.entrySet()) {
                            // Compares against the holder's current adapter position rather than
                            // the bound one, since rows can shift after binding.
                            if (entry.getKey() != holder.getAdapterPosition()) {
                                SlideDeleteLayout layout = entry.getValue();
                                // A layout whose open status is not 0 is closed, so at most the
                                // dragged row stays open.
                                if (layout.getOpenStatus() != 0) {
                                    layout.closeMenu();
                                }
                            }
                        }
                    }

                    @Override
                    public void onPositionChanged(int dx, int dy) {

                    }


                    @Override
                    public void onDragStop() {

                    }
                });
                slideDeleteLayout.setOnSlideRightViewCLickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at tap time so that it matches the list as it is
                        // now; the item id comes from the bind.
                        showDeleteDialog(holder.ivPoster, holder.getAdapterPosition(), item.id);
                    }
                });
            }
            else {
                slideDeleteLayout.setMenuCount(0);
            }
            holder.rl_like_list.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the like area opens the wall for the item's resource type and
                    // resource id.
                    ActivityLauncher.openUserWallByResource(activity, item.resourceType, item.resourceId);
                }
            });
        }

        // Applied on every bind, whatever the item data.
        holder.slideDeleteLayout.setEnabled(false);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    private void showDeleteDialog(View view, final int position, final int id){
        // The single button closes the popup, shows the operating dialog, stores the position and
        // sends the request with the item id; the reply comes back through handler.
        popupWindow = PopupUtils.showSingleButtonPopup(activity, null, promptText, view, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                activity.showOperatingDialog(false);
                // Only one pending delete is tracked; a second confirm before the reply arrives
                // overwrites this index.
                deletePosition=position;
                RemoteRequests.dismissNotice(activity, position, id, handler);
            }
        });
    }

    /**
     * Created on the thread that builds the adapter, so replies are handled there; the request
     * reports its outcome by message code.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                // delete succeeded
                case 1067:
                    ToastUtil.showShort(R.string.delete_success);
                    // Removes the stored index and refreshes every row, which also rebuilds the
                    // keys in slideLayouts as rows rebind.
                    items.remove(deletePosition);
                    notifyDataSetChanged();
                    activity.dismissDialog();
                    break;
                // delete failed
                case 1068:
                    // On failure msg.obj supplies the text shown in the toast; the list is left
                    // unchanged.
                    ToastUtil.showShort(msg.obj.toString());
                    activity.dismissDialog();
                    break;
            }
        }
    };

    /**
     * Holds the seven views of a row; the constructor fills the annotated fields through
     * ButterKnife.
     */
    public class Holder extends RecyclerView.ViewHolder {

        @BindView(R.id.profile_hobby_item_item_poster)
        ImageView ivPoster;
        @BindView(R.id.profile_hobby_item_item_poster_name)
        TextView tvPosterName;
        @BindView(R.id.profile_hobby_item_item_description)
        TextView tvDescription;
        @BindView(R.id.profile_hobby_item_added_num)
        TextView tvAddedNum;
        @BindView(R.id.profile_hobby_item_item_slide_delete_layout)
        SlideDeleteLayout slideDeleteLayout;
        @BindView(R.id.rl_like_list)
        RelativeLayout rl_like_list;
        @BindView(R.id.rl_root)
        RelativeLayout rl_root;

        public Holder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

}
