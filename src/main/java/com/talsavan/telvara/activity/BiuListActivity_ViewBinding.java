/*
 * ButterKnife binder for BiuListActivity: the constructor finds each bound view in the given root
 * and assigns it to the activity's field, and unbind clears those fields again. Ids and types here
 * must match the activity's @BindView annotations and the layout. A missing view or a view of
 * another type makes findRequiredViewAsType throw, using the quoted field text in its message.
 * unbind works once; a second call throws.
 */
package com.talsavan.telvara.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talsavan.telvara.R;
import com.talsavan.telvara.view.TitleView;
import com.talsavan.telvara.widget.MyToolBarWidget;

public class BiuListActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity only between binding and unbind; null means the bindings are already
   * cleared.
   */
  private BiuListActivity target;

  @UiThread
  public BiuListActivity_ViewBinding(BiuListActivity target, View source) {
    this.target = target;

    // Each lookup fails fast when the id is absent or the view has another type, naming the field
    // through the description string.
    target.guideTitle = Utils.findRequiredViewAsType(source, R.id.guide_title, "field 'guideTitle'", TextView.class);
    target.guideContent = Utils.findRequiredViewAsType(source, R.id.guide_content, "field 'guideContent'", TextView.class);
    target.goButton = Utils.findRequiredViewAsType(source, R.id.go_button, "field 'goButton'", ImageView.class);
    target.guideView = Utils.findRequiredViewAsType(source, R.id.guide_view, "field 'guideView'", RelativeLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'toolbar'", MyToolBarWidget.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'titleView'", TitleView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.biu_listview, "field 'listView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.biu_swipe_refresh_layout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.llEmptyLayout = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'llEmptyLayout'", LinearLayout.class);
    target.tvEmptyText = Utils.findRequiredViewAsType(source, R.id.empty_placeholde_txt, "field 'tvEmptyText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The field is copied and nulled before the views are cleared, so a repeat call reaches the
    // null check and throws instead of clearing again.
    BiuListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the activity's references to the views in the bound layout.
    target.guideTitle = null;
    target.guideContent = null;
    target.goButton = null;
    target.guideView = null;
    target.toolbar = null;
    target.titleView = null;
    target.listView = null;
    target.refreshLayout = null;
    target.llEmptyLayout = null;
    target.tvEmptyText = null;
  }
}
