/*
 * Lists found users in groups. Each row shows an avatar, a nickname, a note line and an add-friend
 * button, with a slide-out delete button behind it. bindHolder reads the model at a position and
 * decides whether the row starts a new group. It then fills the views and wires three handlers:
 * the avatar opens the profile, add sends a request and marks the model as sent, and delete sends
 * a request, removes the item and refreshes the list. Each handler keeps the position and model
 * from the bind that created it, so every change to items is followed by a notify call that
 * rebinds rows. Rows bound before setRecyclerView is called do not get setListView.
 */
package com.talsavan.telvara.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talsavan.telvara.R;
import com.talsavan.telvara.model.SearchTataerModel;
import com.talsavan.telvara.utility.ActivityLauncher;
import com.talsavan.telvara.utility.RemoteRequests;
import com.talsavan.telvara.utility.ImageUtil;
import com.talsavan.telvara.view.SlideDeleteLayout;
import com.telvara.proto.user.UserProtocol.UserInfo;
import com.telvara.tatalib.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class SearchTataerAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * A non-null list given to the constructor is kept as the same object, so the removal in the
     * delete handler also shrinks the caller's list.
     */
    private List<SearchTataerModel> items = new ArrayList<>();
    /**
     * new Handler() takes the Looper of the thread that builds the adapter, so that thread must
     * have one, such as the main thread. The handler is passed to each RemoteRequests call.
     */
    private Handler handler = new Handler();
    private RecyclerView recyclerView;
    /**
     * Maps an adapter position to the slide layout last bound there; setupSlideDelete keeps each
     * layout under at most one position.
     */
    private Map<Integer, SlideDeleteLayout> slideLayouts = new TreeMap<>();

    public SearchTataerAdapter(Context context, List<SearchTataerModel> items) {
        this.context = context;
        if (items != null){
            this.items = items;
        }
    }

    public SearchTataerHolder newHolder(ViewGroup parent, final int viewType){
        View view = LayoutInflater.from(context).inflate(R.layout.search_tataer_item, parent, false);
        return new SearchTataerHolder(view);
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void bindHolder(SearchTataerHolder holder, final int position){
        final SearchTataerModel model = items.get(position);
        // The type decides grouping. In the header test below, && binds before ||, so a row shows
        // the header when it is first or when its type differs from the previous row's. For types
        // [0, 0, 1], the header appears at positions 0 and 2.
        final int type = model.type;
        /**每种类型的第一个item显示分组标题*/
        if (position == 0 || position > 0 && type != items.get(position - 1).type) {
            holder.llDivider.setVisibility(View.VISIBLE);
            holder.tvTitle.setVisibility(View.VISIBLE);
            if (type == 0) {
                holder.tvTitle.setText("他们也加入了tataUFO");
            } else if (type == 1) {
                holder.tvTitle.setText("你可能认识的人");
            }
        } else {
            holder.llDivider.setVisibility(View.GONE);
            holder.tvTitle.setVisibility(View.GONE);
        }

        if (items.get(position).isContactNew == 1) {    //判断是否是新通讯录人
            holder.ivIsNew.setVisibility(View.VISIBLE);
        } else {
            holder.ivIsNew.setVisibility(View.GONE);
        }

        //分型赋值
        if (model.user != null) {
            UserInfo user = model.user;
            //头像
            ImageLoader.loadAvatar(context, ImageUtil.getAbsoluteImageUrl(user.avatar), holder.ivAvatar, R.drawable.default_avatar);
            holder.tvUsername.setText(user.nickname);
            if (type == 0) {  //手机通讯录
                holder.tvNote.setText(model.contactName + ":" + model.telephone);
            } else {
                holder.tvNote.setText(model.reason);
            }
            // The add button's look depends only on model.state; see updateAddButton.
            updateAddButton(holder, model.state);
        }

        holder.ivAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (model.user != null) {
                    // The two branches differ only in the code passed: 13 for type 0, and 22 for
                    // any other type.
                    if (type == 0)  //手机通讯录
                    {ActivityLauncher.openProfileIfValid(context, model.user.id, 13, 0);}
                    else { ActivityLauncher.openProfileIfValid(context, model.user.id, 22, 0); }
                }
            }
        });

        holder.tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (model.user != null) {
                    if (type == 0) {
                        RemoteRequests.updateRecordDetail(context, model.user.id, "", 13, 0, 0, 0, handler);
                    } else {
                        RemoteRequests.updateRecordDetail(context, model.user.id, "", 22, 0, 0, 0, handler);
                    }
                    // The state is set locally to 1, which updateAddButton shows as sent.
                    // notifyItemChanged rebinds this row, so the button greys out at once.
                    model.state = 1; //手动更改被点中后的状态
                    notifyItemChanged(position);
                }
            }
        });

        setupSlideDelete(context, holder.slideDeleteLayout, position, recyclerView, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (model.user != null) {
                    if (type == 0)// 手机通讯录
                        { RemoteRequests.submitIntRequest(context, model.user.id, handler); }
                    else { RemoteRequests.submitIntRequest(context, model.user.id, handler); }
                    // notifyDataSetChanged rebinds every row, so each handler picks up its new
                    // index. Until then, handlers of later rows still hold their old positions.
                    items.remove(position);
                    notifyDataSetChanged();
                }
            }
        }, slideLayouts);
    }

    /**
     * The row's delete menu: one button behind the row. Starting to drag a row closes the menus
     * open on the others; rows are kept in slideLayouts by position.
     */
    private void setupSlideDelete(Context context, SlideDeleteLayout layout, final int position, RecyclerView recyclerView,
            View.OnClickListener deleteListener, final Map<Integer, SlideDeleteLayout> slideLayouts) {
        // A recycled layout may still be stored under its former position. Removing it by value
        // first stops it from sitting under two keys and being closed by another row's drag.
        slideLayouts.values().remove(layout);
        slideLayouts.put(position, layout);
        layout.setMenuCount(1);
        // If no RecyclerView has been set yet, setListView is skipped for this row.
        if (recyclerView != null) {
            layout.setListView(recyclerView);
        }
        layout.setOnDragStateListener(new SlideDeleteLayout.DragStateListener() {
            @Override
            public void onDragStart() {
                for (Map.Entry<Integer, SlideDeleteLayout> entry : slideLayouts.entrySet()) {
                    // Closes every other registered row whose open status is non-zero and leaves
                    // the dragged row as it is.
                    if (entry.getKey() != position && entry.getValue().getOpenStatus() != 0) {
                        entry.getValue().closeMenu();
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
        layout.setOnSlideRightViewCLickListener(deleteListener);
    }

    public void updateAddButton(SearchTataerHolder holder,int state) {
        // Only state 2 shows the active add button; every other value, including the 1 set by the
        // add handler, shows the sent look.
        if(state== 2){//未申请
            holder.tvAdd.setTextColor(ContextCompat.getColor(context,R.color.telvara_blue));
            holder.tvAdd.setBackgroundResource(R.drawable.shape_recomm);
            holder.tvAdd.setText("加好友");
        }else{ //已发送
            holder.tvAdd.setTextColor(ContextCompat.getColor(context,R.color.text_disable));
            holder.tvAdd.setBackgroundResource(R.drawable.shape_recomm_disable);
            holder.tvAdd.setText("已发送");
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates SearchTataerHolder.
        bindHolder((SearchTataerHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public  class SearchTataerHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.wide_single_line_layout_top_ll) LinearLayout llDivider;
        @BindView(R.id.search_tataer_title) TextView tvTitle;
        @BindView(R.id.search_tataer_slide_delete_layout) SlideDeleteLayout slideDeleteLayout;

        @BindView(R.id.tataer_item_img) ImageView ivAvatar;
        @BindView(R.id.tataer_item_text) TextView tvUsername;
        @BindView(R.id.tataer_item_hint) TextView tvNote;
        @BindView(R.id.tataer_item_new)  ImageView ivIsNew;
        @BindView(R.id.tataer_item_add)  TextView tvAdd;

        public SearchTataerHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
