/*
 * Keeps the activity and the Poster from construction. A click closes the activity's popupMenu
 * first, then asks the activity to confirm deletion, passing only poster.id.
 */
package com.talsavan.telvara.activity;

import android.view.View;

import com.telvara.proto.discovery.model.DiscoveryProto.DiscoveryList.Response.Poster;

/**
 * 自己帖子的菜单项“删除”：关掉菜单，弹出删除确认
 */
class DeleteContentMenuListener implements View.OnClickListener {
    private final DiscoveryActivity activity;
    private final Poster poster;

    DeleteContentMenuListener(DiscoveryActivity activity, Poster poster) {
        this.activity = activity;
        this.poster = poster;
    }

    @Override
    public void onClick(View v) {
        // popupMenu is activity state shared with the scroll listener and may be null, so it is
        // checked before dismiss.
        if (activity.popupMenu != null) {
            activity.popupMenu.dismiss();
        }
        activity.confirmDelete(poster.id);
    }
}
