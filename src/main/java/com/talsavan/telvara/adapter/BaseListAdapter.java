/*
 * Positions 0 to dataCount-1 are data rows, and when a footer view is set, position dataCount is
 * the footer. The view type decides which holder is built, and footer holders are never bound.
 * Footer state only changes the footer's progress bar and hint text.
 */
package com.talsavan.telvara.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talsavan.telvara.R;

import java.util.List;

/**
 * 列表适配器的基类：数据在 dataList 里，列表末尾可以有一个加载更多的尾部（footer）。
 * 子类只建数据行和绑定数据行。建行和绑定有三套名字（各子类写于不同时期），
 * 默认依次转调：createItemViewHolder → createItemHolder → onCreateViewHolder(parent)，
 * bindItemViewHolder → bindItemHolder → onBindItemViewHolder，子类覆盖其中一套即可。
 * 尾部状态（setFooterState）：0 还有更多，1 正在加载，2 已全部加载。
 */
public abstract class BaseListAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int TYPE_ITEM = 0;
    public static final int TYPE_FOOTER = 1;

    protected Context context;
    protected List<T> dataList;
    /**
     * null means no footer row; setting it notifies a full change because the item count changes.
     */
    private View footerView;
    /**
     * Starts at 0; a state set before the footer view exists is applied only when setFooterState
     * is called again.
     */
    private int footerState = 0;

    public BaseListAdapter(Context context, List<T> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    public View getFooterView() {
        return footerView;
    }

    public void setFooterView(View footerView) {
        this.footerView = footerView;
        notifyDataSetChanged();
    }

    /**
     * Same as getFooterView; both names read and write the one field.
     */
    public View getFootView() {
        return getFooterView();
    }

    public void setFootView(View footView) {
        setFooterView(footView);
    }

    public int getFooterState() {
        return footerState;
    }

    public void setFooterState(int footerState) {
        this.footerState = footerState;
        applyFooterState();
    }

    /**
     * 按状态更新尾部的进度条和提示文字（尾部布局里有 pb_loading 和 tv_hint 时）
     */
    private void applyFooterState() {
        if (footerView == null) {
            return;
        }
        // Both ids are optional; a footer without them is left unchanged.
        View progress = footerView.findViewById(R.id.pb_loading);
        View hint = footerView.findViewById(R.id.tv_hint);
        // Any state other than 2, including values out of range, shows the loading look.
        if (footerState == 2) {
            if (progress != null) {
                progress.setVisibility(View.GONE);
            }
            if (hint instanceof TextView) {
                ((TextView) hint).setText(R.string.has_load_all);
            }
        } else {
            // 0（还有更多，滑到底部就加载）和 1（正在加载）都显示加载中
            if (progress != null) {
                progress.setVisibility(View.VISIBLE);
            }
            if (hint instanceof TextView) {
                ((TextView) hint).setText(R.string.tata_loading);
            }
        }
    }

    protected int getDataCount() {
        // A null list counts as empty, so the adapter can show only the footer.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public int getItemCount() {
        return getDataCount() + (footerView != null ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // For example, with 5 items and a footer, getItemCount is 6 and position 5 is the footer.
        if (footerView != null && position == getDataCount()) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            return new FooterHolder(footerView);
        }
        // Data rows go through the create chain; a subclass that overrides none of the three steps
        // hits the exception at the end.
        return createItemViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FooterHolder) {
            // Footer content is set by applyFooterState, not by binding.
            return;
        }
        bindItemViewHolder(holder, position);
    }

    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
        return createItemHolder(parent);
    }

    public RecyclerView.ViewHolder createItemHolder(ViewGroup parent) {
        return onCreateViewHolder(parent);
    }

    /**
     * Overloads the framework method by parameter list; it is the last create step, not a
     * framework callback.
     */
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        throw new UnsupportedOperationException(getClass().getName() + " creates no item holder");
    }

    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemHolder(holder, position);
    }

    public void bindItemHolder(RecyclerView.ViewHolder holder, int position) {
        onBindItemViewHolder(holder, position);
    }

    /**
     * Last bind step; empty by default, so rows from a subclass that overrides no bind step stay
     * as created.
     */
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    static class FooterHolder extends RecyclerView.ViewHolder {
        FooterHolder(View itemView) {
            super(itemView);
        }
    }
}
