/*
 * Connects a ChatTypeAdapter row holder to the row's root layout, icon and name views, and clears
 * them again. The constructor finds each view by id in the row's view and assigns it to the
 * matching holder field. unbind drops all three references and throws if the bindings were already
 * cleared.
 */
package com.talsavan.telvara.adapter;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talsavan.telvara.R;

public class ChatTypeAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private ChatTypeAdapter.ItemViewHolder target;

  @UiThread
  public ChatTypeAdapter$ItemViewHolder_ViewBinding(ChatTypeAdapter.ItemViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the row layout lacks that id or the view there is of another type.
    target.itemLayout = Utils.findRequiredViewAsType(source, R.id.chat_type_root_layout, "field 'itemLayout'", RelativeLayout.class);
    target.typeAvatar = Utils.findRequiredViewAsType(source, R.id.chat_type_icon, "field 'typeAvatar'", ImageView.class);
    target.typeName = Utils.findRequiredViewAsType(source, R.id.chat_type_name, "field 'typeName'", TextView.class);
  }

  @Override
  public void unbind() {
    ChatTypeAdapter.ItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.itemLayout = null;
    target.typeAvatar = null;
    target.typeName = null;

    this.target = null;
  }
}
