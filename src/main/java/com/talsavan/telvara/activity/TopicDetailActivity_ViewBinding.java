/*
 * Fills seven view fields of TopicDetailActivity from the given root view and nulls the same seven
 * in unbind. A missing id, or a view of the wrong class, makes ButterKnife throw
 * IllegalStateException during construction. unbind works once and throws on a second call.
 */
package com.talsavan.telvara.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talsavan.telvara.R;
import com.talsavan.telvara.view.TopicInputBottomLayout;
import com.talsavan.telvara.widget.MyToolBarWidget;

public class TopicDetailActivity_ViewBinding implements Unbinder {
    private TopicDetailActivity target;

    @UiThread
    public TopicDetailActivity_ViewBinding(TopicDetailActivity target, View source) {
        this.target = target;

        // The title bar is looked up under the account_manager_titlebar id rather than title_bar,
        // so the topic layout must define that id.
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.account_manager_titlebar, "field 'titleBar'", MyToolBarWidget.class);
        // findRequiredView only checks that the id exists, so toolbarLayout can be any View class
        // in the layout.
        target.toolbarLayout = Utils.findRequiredView(source, R.id.toolbar_layout, "field 'toolbarLayout'");
        target.commentListView = Utils.findRequiredViewAsType(source, R.id.topic_detail_rv_comment, "field 'commentListView'", RecyclerView.class);
        target.fl_network = Utils.findRequiredViewAsType(source, R.id.topic_detail_fl_network, "field 'fl_network'", FrameLayout.class);
        target.rv_send_image = Utils.findRequiredViewAsType(source, R.id.topic_detail_rv_send_image, "field 'rv_send_image'", RecyclerView.class);
        target.inputBottomLayout = Utils.findRequiredViewAsType(source, R.id.topic_detail_comment_panel, "field 'inputBottomLayout'", TopicInputBottomLayout.class);
        target.rl_content = Utils.findRequiredViewAsType(source, R.id.topic_detail_content_rl, "field 'rl_content'", RelativeLayout.class);    }

    @Override
    @CallSuper
    public void unbind() {
        TopicDetailActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so a repeated call hits the null check above.
        this.target = null;

        target.titleBar = null;
        target.toolbarLayout = null;
        target.commentListView = null;
        target.fl_network = null;
        target.rv_send_image = null;
        target.inputBottomLayout = null;
        target.rl_content = null;
    }
}
