/*
 * Binds each view field of a friend-request row holder to its view in the row layout, and clears
 * those fields again on unbind. The constructor is run with the holder and its root view. Each
 * lookup uses Butter Knife's findRequired helpers, which fail when the id is absent and name the
 * field in the message. The binding must be unbound at most once.
 */
package com.talsavan.telvara.adapter;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talsavan.telvara.R;

public class FriendReqListAdapter$FriendReqItem_ViewBinding implements Unbinder {
  private FriendReqListAdapter.FriendReqItem target;

  @UiThread
  public FriendReqListAdapter$FriendReqItem_ViewBinding(FriendReqListAdapter.FriendReqItem target,
      View source) {
    // Kept so that unbind can reach the same holder later.
    this.target = target;

    target.authorAvatar = Utils.findRequiredViewAsType(source, R.id.author_avatar, "field 'authorAvatar'", ImageView.class);
    target.authorName = Utils.findRequiredViewAsType(source, R.id.author_name, "field 'authorName'", TextView.class);
    target.authorSex = Utils.findRequiredViewAsType(source, R.id.author_sex_symbol, "field 'authorSex'", ImageView.class);
    target.addTime = Utils.findRequiredViewAsType(source, R.id.add_time, "field 'addTime'", TextView.class);
    target.contents = Utils.findRequiredViewAsType(source, R.id.contents, "field 'contents'", TextView.class);
    target.addtions = Utils.findRequiredViewAsType(source, R.id.addtions, "field 'addtions'", TextView.class);
    target.acceptBtn = Utils.findRequiredViewAsType(source, R.id.accept_button, "field 'acceptBtn'", TextView.class);
    target.refuseBtn = Utils.findRequiredViewAsType(source, R.id.refuse_button, "field 'refuseBtn'", TextView.class);
    target.tv_hint_old = Utils.findRequiredViewAsType(source, R.id.tv_hint_old, "field 'tv_hint_old'", TextView.class);
    target.tv_old_elide = Utils.findRequiredViewAsType(source, R.id.tv_old_elide, "field 'tv_old_elide'", TextView.class);
    // Looked up as a plain View, so no type cast is checked for this field.
    target.v_line = Utils.findRequiredView(source, R.id.v_line, "field 'v_line'");
  }

  @Override
  public void unbind() {
    FriendReqListAdapter.FriendReqItem target = this.target;
    // A second unbind finds target already null and throws, because target is cleared here before
    // the fields are.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.authorAvatar = null;
    target.authorName = null;
    target.authorSex = null;
    target.addTime = null;
    target.contents = null;
    target.addtions = null;
    target.acceptBtn = null;
    target.refuseBtn = null;
    target.tv_hint_old = null;
    target.tv_old_elide = null;
    target.v_line = null;
  }
}
