/*
 * Connects SearchTataerActivity's annotated view fields to views found under a given root, and
 * sends clicks on the search entry to setSearchPerson. The constructor does all lookups and
 * listener setup. unbind reverses them once, clearing the fields and removing the click listener.
 */
package com.talsavan.telvara.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talsavan.telvara.R;
import com.talsavan.telvara.view.MyPageItemFunc;
import com.talsavan.telvara.widget.MyCustomTitleTextWidget;

public class SearchTataerActivity_ViewBinding implements Unbinder {
  private SearchTataerActivity target;

  /**
   * Kept so unbind can detach the click listener after target.searchFunc has been set to null.
   */
  private View searchFuncView;

  @UiThread
  public SearchTataerActivity_ViewBinding(final SearchTataerActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is absent or the view has another type; the quoted
    // text names the field in that error.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", MyCustomTitleTextWidget.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.search_tataer_srl, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.search_tataer_rl, "field 'recyclerView'", RecyclerView.class);
    // Looked up once as a plain View and then cast, so the same instance serves both the field and
    // the click binding.
    view = Utils.findRequiredView(source, R.id.search_tataer_result_func, "field 'searchFunc' and method 'setSearchPerson'");
    target.searchFunc = Utils.castView(view, R.id.search_tataer_result_func, "field 'searchFunc'", MyPageItemFunc.class);
    searchFuncView = view;
    // DebouncingOnClickListener ignores repeat clicks that arrive before it re-enables, so a fast
    // double tap opens SearchPersonActivity only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setSearchPerson();
      }
    });
    target.llMypageProfile = Utils.findRequiredViewAsType(source, R.id.mypage_profile, "field 'llMypageProfile'", LinearLayout.class);
    target.tvUsername = Utils.findRequiredViewAsType(source, R.id.mypage_profile_username, "field 'tvUsername'", TextView.class);
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.profile_avatar_avatar, "field 'ivAvatar'", ImageView.class);
    target.ivArrow = Utils.findRequiredViewAsType(source, R.id.mypage_profile_arrow, "field 'ivArrow'", ImageView.class);
    target.llDivider = Utils.findRequiredViewAsType(source, R.id.wide_single_line_layout_top_ll, "field 'llDivider'", LinearLayout.class);
    target.llEmptyLayout = Utils.findRequiredViewAsType(source, R.id.empty_friend_layout, "field 'llEmptyLayout'", LinearLayout.class);
    target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.empty_placeholde_txt, "field 'tvEmpty'", TextView.class);
    target.btnCompleteSchool = Utils.findRequiredViewAsType(source, R.id.empty_placeholde_btn, "field 'btnCompleteSchool'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchTataerActivity target = this.target;
    // target is cleared before the fields, so a second call to unbind throws instead of touching
    // views that are already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.swipeRefreshLayout = null;
    target.recyclerView = null;
    target.searchFunc = null;
    target.llMypageProfile = null;
    target.tvUsername = null;
    target.ivAvatar = null;
    target.ivArrow = null;
    target.llDivider = null;
    target.llEmptyLayout = null;
    target.tvEmpty = null;
    target.btnCompleteSchool = null;

    searchFuncView.setOnClickListener(null);
    searchFuncView = null;
  }
}
