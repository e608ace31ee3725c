package com.talsavan.telvara.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.a.c;

import com.talsavan.telvara.R;
import com.talsavan.telvara.view.TopicInputBottomLayout;
import com.talsavan.telvara.widget.MyToolBarWidget;

/**
 * Binds the seven views of a TopicDetailActivity. unbind clears the same seven.
 */
public class TopicDetailActivity_ViewBinding implements Unbinder {
    private TopicDetailActivity target;

    @UiThread
    public TopicDetailActivity_ViewBinding(TopicDetailActivity target, View source) {
        this.target = target;

        target.titleBar = c.a(source, R.id.title_bar, "field 'titleBar'", MyToolBarWidget.class);
        // Unlike the lines around it, this call passes no class argument.
        target.toolbarLayout = c.a(source, R.id.toolbar_layout, "field 'toolbarLayout'");
        target.commentListView = c.a(source, R.id.commentList, "field 'commentListView'", RecyclerView.class);
        target.fl_network = c.a(source, R.id.fl_network, "field 'fl_network'", FrameLayout.class);
        target.rv_send_image = c.a(source, R.id.rv_send_image, "field 'rv_send_image'", RecyclerView.class);
        target.inputBottomLayout = c.a(source, R.id.inputBottom, "field 'inputBottomLayout'", TopicInputBottomLayout.class);
        target.rl_content = c.a(source, R.id.rl_content, "field 'rl_content'", RelativeLayout.class);    }

    @Override
    @CallSuper
    public void unbind() {
        TopicDetailActivity target = this.target;
        // A second call to unbind throws IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Keep this list in step with the fields assigned in the constructor.
        target.titleBar = null;
        target.toolbarLayout = null;
        target.commentListView = null;
        target.fl_network = null;
        target.rv_send_image = null;
        target.inputBottomLayout = null;
        target.rl_content = null;
    }
}
