/*
 * Feeds a list of StickerItem to a list view, one row per sticker showing its image and its name.
 * Row views are reused through a ViewHolder.
 */
package com.privaNia.privania.app.camera.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.telvara.R;
import com.privaNia.privania.app.model.StickerItem;
import com.talsavan.telvara.utility.ImageUtil;
import com.telvara.tatalib.util.ImageLoader;

import java.util.List;

/**
 * 图片处理页底部的贴纸栏：每项是贴纸图片和名字。
 */
public class ToolBarAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference, not copied, so getCount and getView see later changes to the caller's
     * list.
     */
    private List<StickerItem> items;

    public ToolBarAdapter(Context context, List<StickerItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // New rows are inflated once and their child views cached in a ViewHolder tag, so
            // recycled rows skip findViewById.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_bottom_toolbar, parent, false);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.toolbar_item_image);
            holder.name = (TextView) convertView.findViewById(R.id.toolbar_item_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        StickerItem item = items.get(position);
        ImageLoader.loadObject(context, ImageUtil.getAbsoluteImageUrl(item.getUrl()), holder.image);
        holder.name.setText(item.getName());
        return convertView;
    }

    static class ViewHolder {
        ImageView image;
        TextView name;
    }
}
