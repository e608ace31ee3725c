/*
 * Connects a CreateFlashRoomTopicAdapter row holder to the row's root layout, icon and name views,
 * and clears them again. It binds the same three ids as ChatTypeAdapter's holder, since both
 * adapters inflate chattype_list_item. unbind nulls the three views and then its target, and a
 * second call throws.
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

public class CreateFlashRoomTopicAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private CreateFlashRoomTopicAdapter.ItemViewHolder target;

  @UiThread
  public CreateFlashRoomTopicAdapter$ItemViewHolder_ViewBinding(
      CreateFlashRoomTopicAdapter.ItemViewHolder target, View source) {
    this.target = target;

    // Each lookup throws on a missing id or on a view of another type.
    target.itemLayout = Utils.findRequiredViewAsType(source, R.id.chat_type_root_layout, "field 'itemLayout'", RelativeLayout.class);
    target.typeAvatar = Utils.findRequiredViewAsType(source, R.id.chat_type_icon, "field 'typeAvatar'", ImageView.class);
    target.typeName = Utils.findRequiredViewAsType(source, R.id.chat_type_name, "field 'typeName'", TextView.class);
  }

  @Override
  public void unbind() {
    CreateFlashRoomTopicAdapter.ItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.itemLayout = null;
    target.typeAvatar = null;
    target.typeName = null;

    this.target = null;
  }
}
