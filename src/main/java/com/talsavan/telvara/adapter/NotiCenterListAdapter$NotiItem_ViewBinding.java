/*
 * Fills the NotiItem holder's view fields from a row view and clears them again. The constructor
 * looks up every field at once, so the holder is ready to use when it returns; unbind nulls each
 * field and the stored target, and a second call throws IllegalStateException.
 */
package com.talsavan.telvara.adapter;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talsavan.telvara.R;

/**
 * Binds each NotiItem field to its view by id. findRequiredView fails when an id is missing from
 * the layout, and castView fails when the view is not of the field's type. Both put the field name
 * in the message.
 */
public class NotiCenterListAdapter$NotiItem_ViewBinding implements Unbinder {
  private NotiCenterListAdapter.NotiItem target;

  @UiThread
  public NotiCenterListAdapter$NotiItem_ViewBinding(NotiCenterListAdapter.NotiItem target, View source) {
    this.target = target;

    // Lookups run in field order, and the first missing or mistyped view throws, so no later field
    // is set.
    target.listItemLayout = Utils.findRequiredViewAsType(source, R.id.noti_center_list_root, "field 'listItemLayout'", LinearLayout.class);
    target.authorAvatar = Utils.findRequiredViewAsType(source, R.id.author_avatar, "field 'authorAvatar'", ImageView.class);
    target.unreadIcon = Utils.findRequiredViewAsType(source, R.id.unread_indicator, "field 'unreadIcon'", ImageView.class);
    target.authorName = Utils.findRequiredViewAsType(source, R.id.author_name, "field 'authorName'", TextView.class);
    target.authorSex = Utils.findRequiredViewAsType(source, R.id.author_sex_symbol, "field 'authorSex'", ImageView.class);
    target.addTime = Utils.findRequiredViewAsType(source, R.id.add_time, "field 'addTime'", TextView.class);
    target.contents = Utils.findRequiredViewAsType(source, R.id.contents, "field 'contents'", TextView.class);
    // sepLine is taken as a plain View, so only its presence is checked, not its type.
    target.sepLine = Utils.findRequiredView(source, R.id.sep_line, "field 'sepLine'");
  }

  @Override
  public void unbind() {
    NotiCenterListAdapter.NotiItem target = this.target;
    // The stored target doubles as the bound flag: null means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listItemLayout = null;
    target.authorAvatar = null;
    target.unreadIcon = null;
    target.authorName = null;
    target.authorSex = null;
    target.addTime = null;
    target.contents = null;
    target.sepLine = null;
  }
}
