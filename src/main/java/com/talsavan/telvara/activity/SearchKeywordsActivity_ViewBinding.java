/*
 * Wires the keyword search screen's fields to its layout views, and turns clicks on the cancel
 * text and the delete-history icon into calls to setSearchCancelListener and deleteHistory. The
 * constructor looks up each required view by id, and the lookup fails if a view is absent or of
 * another type. unbind nulls every bound field, detaches both click listeners and throws if the
 * binding was already cleared.
 */
package com.talsavan.telvara.activity;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talsavan.telvara.R;
import com.talsavan.telvara.view.TagFlowLayout;
import com.telvara.tatalib.widget.ClearEditText;

public class SearchKeywordsActivity_ViewBinding implements Unbinder {
  private SearchKeywordsActivity target;

  /**
   * The two clickable views are also held here, because unbind clears the target's fields before
   * it removes their listeners.
   */
  private View tvSearchCancelView;

  private View ivDeleteHistoryView;

  @UiThread
  public SearchKeywordsActivity_ViewBinding(final SearchKeywordsActivity target, View source) {
    this.target = target;

    View view;
    target.etInput = Utils.findRequiredViewAsType(source, R.id.search_keywords_input, "field 'etInput'", ClearEditText.class);
    view = Utils.findRequiredView(source, R.id.search_keywords_cancel, "field 'tvSearchCancel' and method 'setSearchCancelListener'");
    target.tvSearchCancel = Utils.castView(view, R.id.search_keywords_cancel, "field 'tvSearchCancel'", TextView.class);
    tvSearchCancelView = view;
    // DebouncingOnClickListener ignores rapid repeat clicks, so a quick double tap runs the
    // handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setSearchCancelListener();
      }
    });
    target.tvHistoryKeywords = Utils.findRequiredViewAsType(source, R.id.tv_history_keywords, "field 'tvHistoryKeywords'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_delete_history, "field 'ivDeleteHistory' and method 'deleteHistory'");
    target.ivDeleteHistory = Utils.castView(view, R.id.iv_delete_history, "field 'ivDeleteHistory'", ImageView.class);
    ivDeleteHistoryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.deleteHistory();
      }
    });
    target.flHistoryKeywords = Utils.findRequiredViewAsType(source, R.id.fl_history_keywords, "field 'flHistoryKeywords'", TagFlowLayout.class);
    target.rlHistoryKeywords = Utils.findRequiredViewAsType(source, R.id.rl_history_keywords, "field 'rlHistoryKeywords'", RelativeLayout.class);
    target.tvHotKeywords = Utils.findRequiredViewAsType(source, R.id.tv_hot_keywords, "field 'tvHotKeywords'", TextView.class);
    target.flHotKeywords = Utils.findRequiredViewAsType(source, R.id.fl_hot_keywords, "field 'flHotKeywords'", TagFlowLayout.class);
    target.rlHotKeywords = Utils.findRequiredViewAsType(source, R.id.rl_hot_keywords, "field 'rlHotKeywords'", RelativeLayout.class);
    target.rv = Utils.findRequiredViewAsType(source, R.id.search_keywords_rv, "field 'rv'", RecyclerView.class);
  }

    @Override
    public void unbind() {
        SearchKeywordsActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling target first makes any further unbind call fail with IllegalStateException.
        this.target = null;

        // Every field set in the constructor is cleared, including the panel views, so the
        // activity no longer refers to its inflated views.
        target.etInput = null;
        target.tvSearchCancel = null;
        target.tvHistoryKeywords = null;
        target.ivDeleteHistory = null;
        target.flHistoryKeywords = null;
        target.rlHistoryKeywords = null;
        target.tvHotKeywords = null;
        target.flHotKeywords = null;
        target.rlHotKeywords = null;
        target.rv = null;

        // Listeners are removed from the stored views rather than through the target's fields,
        // which are already null at this point.
        tvSearchCancelView.setOnClickListener(null);
        tvSearchCancelView = null;
        ivDeleteHistoryView.setOnClickListener(null);
        ivDeleteHistoryView = null;
    }
}
