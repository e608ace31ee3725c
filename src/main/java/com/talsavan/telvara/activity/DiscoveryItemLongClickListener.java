/*
 * Item long-press handler for the discovery list. It opens the menu through the static
 * DiscoveryActivity.openItemMenu, passing the activity, the item's poster and the pressed row as
 * anchor.
 */
package com.talsavan.telvara.activity;

import android.view.View;
import android.widget.AdapterView;

import com.telvara.proto.discovery.model.DiscoveryProto.DiscoveryList.Response.Item;

/**
 * 长按发现列表里的帖子（type 3）：弹出它的菜单。其他类型不处理。
 */
class DiscoveryItemLongClickListener implements AdapterView.OnItemLongClickListener {
    private final DiscoveryActivity activity;

    DiscoveryItemLongClickListener(DiscoveryActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        Object object = parent.getItemAtPosition(position);
        if (object instanceof Item) {
            Item item = (Item) object;
            // A type 3 item with a null poster also returns false, as does any object that is not
            // an Item, so those long presses stay unconsumed.
            if (item.type == 3 && item.poster != null) {
                DiscoveryActivity.openItemMenu(activity, item.poster, view);
                return true;
            }
        }
        return false;
    }
}
