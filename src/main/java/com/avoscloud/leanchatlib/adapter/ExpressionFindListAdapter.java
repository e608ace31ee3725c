/*
 * Shows ChatEmoji images as square cells in a RecyclerView and forwards item clicks to an optional
 * listener. The cell size is learned once: a holder created while the size is unknown squares
 * itself to its own height and stores that value in the shared width field, which later holders
 * and bindings use. Binding loads each face URL into the image view and gives the first two
 * positions a dp12 left margin and every other position none.
 */
package com.avoscloud.leanchatlib.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.avoscloud.leanchatlib.R;
import com.telvara.tatalib.util.ImageLoader;
import com.telvara.tatalib.model.ChatEmoji;

import java.util.List;

public class ExpressionFindListAdapter extends RecyclerView.Adapter {
    private List<ChatEmoji> dataList;
    private Context mContext;
    private OnItemClickListener onItemClickListener;
    /**
     * Minus one means no square size is known yet; it is replaced by a laid-out item's height once
     * that item is not square.
     */
    private int width = -1;

    public interface OnItemClickListener {
        void onItemClick(View view, int i, ChatEmoji chatEmoji);
    }

    public ExpressionFindListAdapter(Context context, List<ChatEmoji> allClouds) {
        this.mContext = context;
        this.dataList = allClouds;
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(View.inflate(this.mContext, R.layout.adapter_expression_list, null));
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holders, final int position) {
        MyViewHolder holder = (MyViewHolder) holders;
        // The list is the caller's own instance, not a copy; both binding and the item count read
        // it directly.
        final ChatEmoji chatEmoji = this.dataList.get(position);
        ImageLoader.loadUrlAsBitmap(holder.iv_expression.getContext(), chatEmoji.getFaceUrl(), holder.iv_expression);
        // While width is still -1 the new params carry -1, which Android reads as MATCH_PARENT, so
        // early bindings fill their parent until a size is learned.
        if (position == 0 || position == 1) {
            int left = (int) this.mContext.getResources().getDimension(R.dimen.dp12);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(this.width, this.width);
            params.leftMargin = left;
            holder.rootView.setLayoutParams(params);
        } else {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(this.width, this.width);
            params.leftMargin = 0;
            holder.rootView.setLayoutParams(params);
        }
        // A new listener is set on each bind, and it captures position and chatEmoji at bind time,
        // so a reused holder reports the item it was last bound to.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                if (ExpressionFindListAdapter.this.onItemClickListener != null) {
                    ExpressionFindListAdapter.this.onItemClickListener.onItemClick(v, position, chatEmoji);
                }
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public int getItemCount() {
        // Throws if the list passed to the constructor was null.
        return this.dataList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        ImageView iv_expression;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            this.iv_expression = (ImageView) itemView.findViewById(R.id.iv_expression);
            // Once a width is known, new holders start square at that size and never attach the
            // layout listener.
            if (ExpressionFindListAdapter.this.width != -1) {
                itemView.setLayoutParams(new ViewGroup.LayoutParams(ExpressionFindListAdapter.this.width, ExpressionFindListAdapter.this.width));
                return;
            }
            this.rootView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override // android.view.View.OnLayoutChangeListener
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // Make the item square, remembering the size for later holders
                    if (v.getWidth() != v.getHeight()) {
                        // Height drives the size, so a cell 200 wide and 120 tall becomes 120 by
                        // 120. The listener stays attached and does nothing once width equals
                        // height.
                        ViewGroup.LayoutParams params = v.getLayoutParams();
                        params.width = v.getHeight();
                        ExpressionFindListAdapter.this.width = params.width;
                        v.setLayoutParams(params);
                    }
                }
            });
        }
    }
}
