/*
 * Builds each cell in code as a bare ImageView 72dp tall instead of inflating a layout. The cell
 * is filled from the item's resource id when it is positive, otherwise from its face URL through
 * ImageLoader, and is cleared when the item has neither. The height is converted to pixels once in
 * the constructor and reused for every new cell.
 */
package com.telvara.tatalib.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.telvara.tatalib.model.ChatEmoji;
import com.telvara.tatalib.util.ImageLoader;

import java.util.List;

/**
 * One page of the input keyboard's corpus (4 columns): each cell shows the item's picture, from
 * its resource when it has one (the delete key), else from its URL.
 */
public class CorpusAdapter extends BaseAdapter {

    private Context context;
    private List<ChatEmoji> items;
    private int cellHeight;

    public CorpusAdapter(Context context, List<ChatEmoji> items) {
        this.context = context;
        this.items = items;
        // 72dp at density 2 gives 144 px; the cast drops any fraction.
        this.cellHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 72,
                context.getResources().getDisplayMetrics());
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public ChatEmoji getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView image;
        // A recycled view is reused only if it is an ImageView, which is what this adapter
        // returns; any other view is replaced by a new cell.
        if (convertView instanceof ImageView) {
            image = (ImageView) convertView;
        } else {
            image = new ImageView(context);
            image.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cellHeight));
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // The padding is one eighth of the cell height on every side, so a 144 px cell gets 18
            // px.
            int pad = cellHeight / 8;
            image.setPadding(pad, pad, pad, pad);
        }
        ChatEmoji item = items.get(position);
        if (item.getResourceId() > 0) {
            // A resource is set on the view directly, without going through ImageLoader.
            image.setImageResource(item.getResourceId());
        } else if (!TextUtils.isEmpty(item.getFaceUrl())) {
            ImageLoader.loadUrl(context, item.getFaceUrl(), image);
        } else {
            image.setImageDrawable(null);
        }
        return image;
    }
}
