/*
 * Binds the activity's five layout views into its fields by id and clears those fields again on
 * unbind.
 */
package com.talsavan.telvara.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talsavan.telvara.R;
import com.talsavan.telvara.view.BaseSwipeRefreshLayout;
import com.talsavan.telvara.view.RecyclerViewBindTitle;
import com.talsavan.telvara.view.TitleView2;

public class FollowedTopicListActivity_ViewBinding implements Unbinder {

    /**
     * Set by the constructor and nulled by the first unbind call.
     */
    private FollowedTopicListActivity target;

    @UiThread
    public FollowedTopicListActivity_ViewBinding(FollowedTopicListActivity target, View source) {
        this.target = target;
        // findRequiredViewAsType throws if the id is missing or the view has a different type; the
        // quoted text names the field in that error.
        target.titleView = Utils.findRequiredViewAsType(source, R.id.titleView, "field 'titleView'", TitleView2.class);
        target.topicLayout = Utils.findRequiredViewAsType(source, R.id.followed_topic_layout, "field 'topicLayout'",
                BaseSwipeRefreshLayout.class);
        target.listView = Utils.findRequiredViewAsType(source, R.id.follow_topic_list_view, "field 'listView'",
                RecyclerViewBindTitle.class);
        // emptyLayout is kept as a plain View, so only its presence is checked, not its type.
        target.emptyLayout = Utils.findRequiredView(source, R.id.empty_layout, "field 'emptyLayout'");
        target.emptyTextview = Utils.findRequiredViewAsType(source, R.id.empty_placeholde_txt, "field 'emptyTextview'", TextView.class);
    }

    @Override
    public void unbind() {
        FollowedTopicListActivity target = this.target;
        // After the first unbind, target is null, so any later call returns without touching the
        // activity.
        if (target == null) {
            return;
        }
        this.target = null;
        target.titleView = null;
        target.topicLayout = null;
        target.listView = null;
        target.emptyLayout = null;
        target.emptyTextview = null;
    }

}
