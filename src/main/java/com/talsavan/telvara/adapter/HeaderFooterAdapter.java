/*
 * Base RecyclerView adapter that wraps a subclass's item list with an optional header at the top
 * and an optional footer at the bottom. View types are 1 for header, 2 for item and 3 for footer.
 * onCreateViewHolder wraps the stored header or footer view itself and asks the subclass for item
 * holders, and onBindViewHolder shifts positions past a header before calling
 * onBindItemViewHolder. The footer also serves as a loading indicator driven by setLoadState. The
 * header and footer setters do not notify the RecyclerView, so they take effect on the next full
 * refresh or layout.
 */
package com.talsavan.telvara.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talsavan.telvara.R;

import java.util.ArrayList;
import java.util.List;

public abstract class HeaderFooterAdapter<T> extends RecyclerView.Adapter {

    private View headerView;
    private View footerView;
    public Context context;
    public List<T> items = new ArrayList<T>();
    /**
     * The last state given to setLoadState while a footer exists; -1 until then.
     */
    private int loadState = -1;

    public HeaderFooterAdapter(Context context, List<T> items) {
        this.context = context;
        // A null list keeps the empty ArrayList, so items is never null after construction.
        if (items != null) {
            this.items = items;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (headerView != null && position == 0) {
            return 1;
        }
        // Example: a header, three items and a footer give a count of 5; position 0 is type 1,
        // position 4 is type 3, and positions 1 to 3 are type 2.
        if (footerView != null && position == getItemCount() - 1) {
            return 3;
        }

        return 2;
    }

    private RecyclerView.ViewHolder createFooterViewHolder() {
        return new SimpleViewHolder(footerView);
    }

    private RecyclerView.ViewHolder createHeaderViewHolder() {
        return new SimpleViewHolder(headerView);
    }

    /**
     * 绑定头ViewHolder
     */
    public void onBindHeader(RecyclerView.ViewHolder holder, int position) {
    }

    /**
     * 绑定尾ViewHolder
     */
    public void onBindFooter(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case 1:
                onBindHeader(holder, 0);
                break;
            case 2:
                // In the same example, positions 1 to 3 reach the subclass as 0 to 2.
                onBindItemViewHolder(holder, headerView != null ? position - 1 : position);
                break;
            case 3:
                onBindFooter(holder, getItemCount() - 1);
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        if (viewType == 3) {
            holder = createFooterViewHolder();
        } else if (viewType == 1) {
            holder = createHeaderViewHolder();
        } else {
            holder = onCreateItemViewHolder(parent);
        }

        return holder;
    }

    /**
     * 设置加载状态: 0 闲置, 1 加载中, 2 加载完成, 3 数据为空
     */
    public void setLoadState(int state) {

        // Without a footer view nothing happens, and the state is not recorded.
        if (footerView != null) {
            loadState = state;
            if (state == 0) {
                footerView.setVisibility(View.GONE);
            } else if (state == 1) {
                footerView.setVisibility(View.VISIBLE);
                footerView.findViewById(R.id.pb_loading).setVisibility(View.VISIBLE);
                ((TextView) footerView.findViewById(R.id.tv_hint)).setText(R.string.tata_loading);
            } else if (state == 2) {
                // With ten or fewer items, the finished state hides the footer; with 11 or more it
                // shows the all-loaded hint without the progress bar.
                if (items.size() <= 10) {
                    footerView.setVisibility(View.GONE);
                } else {
                    footerView.setVisibility(View.VISIBLE);
                    footerView.findViewById(R.id.pb_loading).setVisibility(View.GONE);
                    ((TextView) footerView.findViewById(R.id.tv_hint)).setText(R.string.has_load_all);
                }
            } else if (state == 3) {
                footerView.setVisibility(View.VISIBLE);
                footerView.findViewById(R.id.pb_loading).setVisibility(View.GONE);
                ((TextView) footerView.findViewById(R.id.tv_hint)).setText(R.string.empty_data);
            }
        }
    }

    /**
     * 设置脚布局View
     */
    public void setFooterView(View footerView) {
        this.footerView = footerView;
    }

    synchronized public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }

    public View getFooterView() {
        return footerView;
    }

    public View getHeaderView() {
        return headerView;
    }

    @Override
    public int getItemCount() {
        int count = items.size();
        if (headerView != null) {
            count++;
        }
        if (footerView != null) {
            count++;
        }
        return count;
    }

    /**
     * 创建列表项对应的viewHolder
     */
    public abstract RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent);

    /**
     * 绑定列表项对应的viewHolder
     */
    public abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position);

    /***
     * 只包含一个itemView没其他逻辑的ViewHolder
     */
    class SimpleViewHolder extends RecyclerView.ViewHolder {
        View itemView;

        public SimpleViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
        }
    }
}
