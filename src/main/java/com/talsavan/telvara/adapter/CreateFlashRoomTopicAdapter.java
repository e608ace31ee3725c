/*
 * Feeds a list-view widget with chat topics, each row an icon and a name taken from a
 * ChatTopicModel. It uses the same row layout and holder shape as ChatTypeAdapter, but sets the
 * icon straight from a resource and draws no selection. getView reuses the holder kept in a
 * recycled row's tag or inflates a new row, then bindTopic fills it.
 */
package com.talsavan.telvara.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talsavan.telvara.R;
import com.talsavan.telvara.model.ChatTopicModel;

import java.util.ArrayList;

public class CreateFlashRoomTopicAdapter extends BaseAdapter {
    
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<ChatTopicModel> topics;
    
    public CreateFlashRoomTopicAdapter(Context context, ArrayList<ChatTopicModel> topics) {
        this.context = context;
        this.topics = topics;
        this.inflater = LayoutInflater.from(context);
    }
    
    @Override
    public int getCount() {
        return topics.size();
    }
    
    @Override
    public Object getItem(int position) {
        return topics.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder;
        
        // Reuses the holder saved in a recycled row's tag. Otherwise it inflates a new row and
        // stores a fresh holder in its tag.
        if (convertView != null && convertView.getTag() != null) {
            holder = (ItemViewHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.chattype_list_item, null);
            holder = new ItemViewHolder(convertView);
            convertView.setTag(holder);
        }
        // When the list is null or empty the row is returned without binding.
        if (topics != null && !topics.isEmpty()) {
            ChatTopicModel model = topics.get(position);
            bindTopic(holder, model, position);
        }
        return convertView;
    }
    
    private void bindTopic(ItemViewHolder holder, ChatTopicModel model, int position) {
        // A null model leaves the holder untouched, so a recycled row keeps the topic it last
        // showed.
        if (model != null) {
            int typeIconRes = model.getTypeIconRes();
            String typeName = model.getTypeName();
            // The icon is set directly from the model's resource id, without going through
            // ImageLoader.
            holder.typeAvatar.setImageResource(typeIconRes);
            holder.typeName.setText(typeName);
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
        
        public ItemViewHolder(View convertView){
            ButterKnife.bind(this, convertView);
        }   
    }
}
