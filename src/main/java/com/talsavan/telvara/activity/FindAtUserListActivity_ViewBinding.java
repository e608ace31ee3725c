/*
 * Binds FindAtUserListActivity's search box, finish button, user list and empty-state text by id
 * and type. A missing view fails with its field name. unbind nulls those four fields and throws if
 * called a second time.
 */
package com.talsavan.telvara.activity;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talsavan.telvara.R;
import com.telvara.tatalib.widget.ClearEditText;

public class FindAtUserListActivity_ViewBinding implements Unbinder {
  private FindAtUserListActivity target;

  @UiThread
  public FindAtUserListActivity_ViewBinding(FindAtUserListActivity target, View source) {
    this.target = target;

    target.et_find = Utils.findRequiredViewAsType(source, R.id.et_find, "field 'et_find'", ClearEditText.class);
    target.tv_finish = Utils.findRequiredViewAsType(source, R.id.tv_finish, "field 'tv_finish'", TextView.class);
    target.rl_user_list = Utils.findRequiredViewAsType(source, R.id.rl_user_list, "field 'rl_user_list'", RecyclerView
        .class);
    target.tv_not_data = Utils.findRequiredViewAsType(source, R.id.tv_not_data, "field 'tv_not_data'", TextView.class);
  }

    @Override
    public void unbind() {
        FindAtUserListActivity target = this.target;
        // Guards against a second unbind, because target is nulled on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.et_find = null;
        target.tv_finish = null;
        target.rl_user_list = null;
        target.tv_not_data = null;
    }
}
