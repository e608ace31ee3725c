/*
 * Forwards a tap on a preview's delete button to the adapter's onDeleteClickListener, passing the
 * holder's delete view and the position captured when the listener was created; with no listener
 * set, the tap does nothing.
 */
package com.talsavan.telvara.adapter;

import android.view.View;

/**
 * 点击预览图的删除按钮：交给适配器的删除监听
 */
class PreviewDeleteClickListener implements View.OnClickListener {
    private final PreViewImageAdapter adapter;
    private final PreViewImageAdapter.ViewHolder holder;
    private final int position;

    PreviewDeleteClickListener(PreViewImageAdapter adapter, PreViewImageAdapter.ViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (adapter.onDeleteClickListener != null) {
            adapter.onDeleteClickListener.onItemClick(holder.deleteView, position);
        }
    }
}
