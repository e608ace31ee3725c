/*
 * Binds the topic screen's title bar and grid into its fields by id, throwing at bind time if a
 * view is missing or of the wrong type. unbind nulls both fields.
 */
package com.talsavan.telvara.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talsavan.telvara.R;
import com.talsavan.telvara.widget.MyCustomTitleTextWidget;

public class CreateFlashRoomTopicActivity_ViewBinding implements Unbinder {
  private CreateFlashRoomTopicActivity target;

  @UiThread
  public CreateFlashRoomTopicActivity_ViewBinding(CreateFlashRoomTopicActivity target, View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", MyCustomTitleTextWidget.class);
    target.gvTopic = Utils.findRequiredViewAsType(source, R.id.create_flash_room_topic_gv, "field 'gvTopic'", GridView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CreateFlashRoomTopicActivity target = this.target;
    // unbind works once; because target is set to null just below, a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.gvTopic = null;
  }
}
