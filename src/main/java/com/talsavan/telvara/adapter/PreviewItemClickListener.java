/*
 * Forwards a tap on a preview image to the adapter's onItemClickListener, passing the holder's
 * item view and the position captured when the listener was created; with no listener set, the tap
 * does nothing.
 */
package com.talsavan.telvara.adapter;

import android.view.View;

/**
 * 点击预览图：交给适配器的 OnItemClickListener
 */
class PreviewItemClickListener implements View.OnClickListener {
    private final PreViewImageAdapter adapter;
    private final PreViewImageAdapter.ViewHolder holder;
    private final int position;

    PreviewItemClickListener(PreViewImageAdapter adapter, PreViewImageAdapter.ViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (adapter.onItemClickListener != null) {
            adapter.onItemClickListener.onItemClick(holder.itemView, position);
        }
    }
}
