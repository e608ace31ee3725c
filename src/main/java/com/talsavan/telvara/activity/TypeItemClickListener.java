package com.talsavan.telvara.activity;

import android.view.View;
import android.widget.AdapterView;

import com.talsavan.telvara.adapter.ChatTypeAdapter;

/**
 * A tap on a flash room type: its icon becomes the room's icon and the type is highlighted.
 */
class TypeItemClickListener implements AdapterView.OnItemClickListener {

    final CreateFlashroomActivity activity;

    TypeItemClickListener(CreateFlashroomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ChatTypeAdapter.ChatTypeItem item = (ChatTypeAdapter.ChatTypeItem) this.activity.adapter.getItem(position);
        this.activity.flashroomInfo.icon = item.iconPath;
        this.activity.adapter.setSelectedIndex(position);
        this.activity.refreshConfirmState();
    }
}
