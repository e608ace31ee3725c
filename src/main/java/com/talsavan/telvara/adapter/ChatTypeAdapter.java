/*
 * Feeds a list-view widget with chat types, each row an icon and a name, and highlights at most
 * one row. getView reuses or inflates a row holder. bindTypeItem then loads the icon from the
 * item's resource id, sets the name, and sets or clears the selected background. setItems and
 * setSelectedIndex change the adapter's state and ask the widget to redraw. Selection is tracked
 * by position, not by item, so replacing the items keeps the same position highlighted.
 */
package com.talsavan.telvara.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telvara.tatalib.util.ImageLoader;
import com.talsavan.telvara.R;

import java.util.ArrayList;

public class ChatTypeAdapter extends BaseAdapter {
    
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<ChatTypeItem> items;
    /**
     * Position of the highlighted row. The value -1 matches no position.
     */
    private int selectedIndex;

    /** No row is highlighted until setSelectedIndex picks one. */
    public ChatTypeAdapter(Context context, ArrayList<ChatTypeItem> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.selectedIndex = -1;
    }

    public void setItems(ArrayList<ChatTypeItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }
    
    @Override
    public int getCount() {
        return this.items.size();
    }
    
    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder;
        
        // Reuses the holder saved in a recycled row's tag. Otherwise it inflates
        // chattype_list_item and saves a new holder in the row's tag.
        if (convertView != null && convertView.getTag() != null) {
            holder = (ItemViewHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.chattype_list_item, null);
            holder = new ItemViewHolder(convertView);
            convertView.setTag(holder);
        }
        if (this.items != null && !this.items.isEmpty()) {
            ChatTypeItem type = items.get(position);
            bindTypeItem(holder, type, position);
        }
        return convertView;
    }
    
    private void bindTypeItem(ItemViewHolder holder, ChatTypeItem type, int position) {
        // For a null item, the row binds an empty name, and icon id -1 is passed to ImageLoader
        // along with default_avatar.
        String typeName = "";
        int typeIconId = -1;
        if (type != null) {
            // The item's id field is used as the icon's drawable resource id.
            typeIconId = type.id;
            typeName = type.name;
        }
        ImageLoader.loadResourceWithRadius(context, typeIconId, holder.typeAvatar, R.drawable.default_avatar);
        holder.typeName.setText(typeName);
        // Example: after setSelectedIndex(2), only the row at position 2 gets the selected
        // background. Every other bound row has its background set to null, which also removes an
        // old highlight from a recycled row.
        if (selectedIndex == position) {
        	holder.itemLayout.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.round_rect_item_selected));
        } else {
        	holder.itemLayout.setBackgroundDrawable(null);
        }
    }
    
    /**
     * Holds one row's icon, name and root layout views, filled by ButterKnife.bind from the row
     * view.
     */
    public class ItemViewHolder {
        @BindView(R.id.chat_type_icon)
        ImageView typeAvatar;
        
        @BindView(R.id.chat_type_name)
        TextView typeName;
        
        @BindView(R.id.chat_type_root_layout)
        RelativeLayout itemLayout;
        
        public ItemViewHolder(View convertView) {
            ButterKnife.bind(this, convertView);
        }
    }
    
    /**
     * This is an inner class, not a static one, so building an item needs an adapter instance, as
     * in adapter.new ChatTypeItem(path, id, name).
     */
    public class ChatTypeItem {
        public int id;
        
        public String name;

        /** The icon's path on the server, sent as the chosen type's icon. */
        public String iconPath;

        public ChatTypeItem(String iconPath, int id, String name) {
            this.iconPath = iconPath;
            this.id = id;
            this.name = name;
        }
    }
}
