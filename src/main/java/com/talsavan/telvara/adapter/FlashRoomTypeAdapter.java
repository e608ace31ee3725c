/*
 * Fills a list or grid with room types, each row showing a FlashRoomModel's icon resource, name
 * and description. getView builds a new row on each call, and getItem and getItemId return null
 * and 0 for every position, so callers read the chosen model from their own list by position.
 */
package com.talsavan.telvara.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsavan.telvara.R;
import com.talsavan.telvara.model.FlashRoomModel;

import java.util.ArrayList;
import java.util.List;

public class FlashRoomTypeAdapter extends BaseAdapter {

    private List<FlashRoomModel> flashRooms = new ArrayList<FlashRoomModel>();
    private Context context;

    public FlashRoomTypeAdapter(Context context, List<FlashRoomModel> flashRooms) {
        this.context = context;
        this.flashRooms = flashRooms;
    }

    @Override public int getCount() {return flashRooms.size();}
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override public View getView(final int position, View v, ViewGroup parent) {
        // A new row is inflated for each call with a null parent; the recycled view v is not read.
        View inflate = View.inflate(context, R.layout.create_flash_room_type_item, null);

        ImageView icon_iv = (ImageView) inflate.findViewById(R.id.create_flash_room_type_item_icon_iv);
        TextView name_tv = (TextView) inflate.findViewById(R.id.create_flash_room_type_item_name_tv);
        TextView des_tv = (TextView) inflate.findViewById(R.id.create_flash_room_type_item_des_tv);

        icon_iv.setImageResource(flashRooms.get(position).getResId());
        name_tv.setText(flashRooms.get(position).getName());
        des_tv.setText(flashRooms.get(position).getDescription());

        return inflate;
    }
}
