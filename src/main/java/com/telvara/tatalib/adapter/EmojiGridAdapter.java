package com.telvara.tatalib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.telvara.tatalib.R;
import com.telvara.tatalib.model.ChatEmoji;

import java.util.List;

/**
 * One page of small emoji (7 columns in the emoji panel); each cell shows the emoji's image
 * resource.
 */
public class EmojiGridAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<ChatEmoji> emojis;

    public EmojiGridAdapter(Context context, List<ChatEmoji> emojis) {
        this.inflater = LayoutInflater.from(context);
        this.emojis = emojis;
    }

    @Override
    public int getCount() {
        return emojis == null ? 0 : emojis.size();
    }

    @Override
    public ChatEmoji getItem(int position) {
        return emojis.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_emoji_grid, parent, false);
        }
        ImageView image = (ImageView) convertView.findViewById(R.id.item_emoji_image);
        ChatEmoji emoji = emojis.get(position);
        // A recycled cell keeps its old picture unless it is cleared for an entry without one.
        if (emoji.getResourceId() > 0) {
            image.setImageResource(emoji.getResourceId());
        } else {
            image.setImageDrawable(null);
        }
        return convertView;
    }
}
