/*
 * Menu-item click listener that first closes the activity's popup menu, if one is set, and then
 * removes this poster from the list by its id through DiscoveryActivity.removeItem.
 */
package com.talsavan.telvara.activity;

import android.view.View;

import com.telvara.proto.discovery.model.DiscoveryProto.DiscoveryList.Response.Poster;

/**
 * 别人帖子的菜单项“不感兴趣”：关掉菜单，把这个帖子从列表中去掉
 */
class PosterNotInterestedListener implements View.OnClickListener {
    private final DiscoveryActivity activity;
    private final Poster poster;

    PosterNotInterestedListener(DiscoveryActivity activity, Poster poster) {
        this.activity = activity;
        this.poster = poster;
    }

    @Override
    public void onClick(View v) {
        // popupMenu can be null here, so dismiss is only called when it exists.
        if (activity.popupMenu != null) {
            activity.popupMenu.dismiss();
        }
        DiscoveryActivity.removeItem(activity, poster.id);
    }
}
