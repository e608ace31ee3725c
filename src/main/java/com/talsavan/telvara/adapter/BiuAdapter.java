/*
 * Feeds a RecyclerView with one row per BiuBriefModel, showing an avatar, a username, a count and
 * an unread dot. The holder constructor inflates nothing itself; it looks up the views of a row
 * inflated by onCreateViewHolder and makes them clickable. onBindViewHolder fills those views and
 * stores the adapter position in the row's tag. A tap reads that tag back and passes the view and
 * position to the listener from setClickListener, which is read at click time, so a listener set
 * later also applies to existing rows.
 */
package com.talsavan.telvara.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.telvara.tatalib.AppConfig;
import com.telvara.tatalib.util.ImageLoader;
import com.talsavan.telvara.R;
import com.talsavan.telvara.model.BiuBriefModel;
import com.talsavan.telvara.utility.AppHelper;
import com.talsavan.telvara.utility.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class BiuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * The empty list is replaced by the constructor argument, so the adapter shares the caller's
     * list, and changes made to it outside need the usual RecyclerView notify calls.
     */
    private List<BiuBriefModel> models = new ArrayList<>();
    private AppHelper.OnItemClickListener clickListener;

    public BiuAdapter(Context context, List<BiuBriefModel> models) {
        this.context = context;
        this.models = models;
    }

    public void setClickListener(AppHelper.OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with no parent, so the layout attributes on the XML root are not
        // resolved against the RecyclerView.
        View view = View.inflate(context, R.layout.biu_list_item, null);
        return new BiuAdapterHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof BiuAdapterHolder) {
            bindItem((BiuAdapterHolder) holder, position);
        }
    }

    private void bindItem(BiuAdapterHolder holder, int position) {
        // Out-of-range positions leave the row untouched; for example, position 5 with 5 models
        // returns before any view changes.
        if (holder == null || position >= models.size() || position < 0) {
            return;
        }
        // The tag is the only link from a clicked row back to its model position; onClick unboxes
        // it as an Integer.
        holder.itemView.setTag(position);

        BiuBriefModel model = models.get(position);
        String url = ViewUtil.getListAvatarUrl(model.avatarUrl);
        ImageLoader.loadWithPlaceholder(context, url, holder.ivAvatar, AppConfig.defaultAvatar);
        holder.tvUsername.setText(model.username);
        holder.tvBiuCount.setText(String.valueOf(model.biuCount));
        // INVISIBLE rather than GONE keeps the dot's space, so the row layout does not shift
        // between read and unread.
        if (model.unRead) {
            holder.unreadPoint.setVisibility(View.VISIBLE);
        } else {
            holder.unreadPoint.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    public class BiuAdapterHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.biu_item_top_layout)
        View rlTop;
        @BindView(R.id.biu_item_avatar)
        public ImageView ivAvatar;
        @BindView(R.id.biu_item_username)
        public TextView tvUsername;
        @BindView(R.id.biu_item_count)
        public TextView tvBiuCount;
        @BindView(R.id.biu_item_unread)
        ImageView unreadPoint;

        public BiuAdapterHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
            // Fake bold makes Paint thicken the regular typeface's strokes instead of switching to
            // a bold font.
            tvUsername.getPaint().setFakeBoldText(true);
            tvBiuCount.getPaint().setFakeBoldText(true);
        }

        @Override
        @Instrumented
        public void onClick(View view) {
            VdsAgent.onClick(this, view);
            // Taps before any listener is set are ignored.
            if (clickListener != null) {
                clickListener.onItemClick(view, (Integer) itemView.getTag());
            }
        }
    }
}
