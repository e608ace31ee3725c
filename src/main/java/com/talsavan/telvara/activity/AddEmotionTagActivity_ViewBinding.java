/*
 * Binds AddEmotionTagActivity's layout views into its fields and wires two listeners: an
 * after-change watcher on the tag box that calls setEtEmotionTag, and a debounced click on the top
 * content area that calls setContentTopLayout. unbind reverses all of this, clearing the fields
 * and detaching both listeners, and it may run only once.
 */
package com.talsavan.telvara.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.avoscloud.leanchatlib.view.MaxCharEdit;
import com.talsavan.telvara.R;
import com.talsavan.telvara.view.StrongFlowLayout;
import com.talsavan.telvara.widget.MyCustomTitleTextWidget;

public class AddEmotionTagActivity_ViewBinding implements Unbinder {
  /**
   * unbind sets this to null, which marks the bindings as released.
   */
  private AddEmotionTagActivity target;

  private View contentTopView;

  /**
   * The tag box and its watcher are kept so unbind can remove exactly this watcher and leave any
   * others on the same view.
   */
  private View etEmotionView;

  private TextWatcher etEmotionTextWatcher;

  @UiThread
  public AddEmotionTagActivity_ViewBinding(final AddEmotionTagActivity target, View source) {
    this.target = target;

    View view;
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", MyCustomTitleTextWidget.class);
    target.ivPic = Utils.findRequiredViewAsType(source, R.id.add_emotion_display_iv, "field 'ivPic'", ImageView.class);
    // Looked up as a plain View because it serves both the field cast and the text watcher. A
    // missing id throws with the quoted description.
    view = Utils.findRequiredView(source, R.id.add_emotion_tag_et, "field 'etEmotionTag' and method 'setEtEmotionTag'");
    target.etEmotionTag = Utils.castView(view, R.id.add_emotion_tag_et, "field 'etEmotionTag'", MaxCharEdit.class);
    etEmotionView = view;
    etEmotionTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      // Only the after-change callback is forwarded, matching the AFTER_TEXT_CHANGED callback
      // named on the activity method.
      @Override
      public void afterTextChanged(Editable p0) {
        target.setEtEmotionTag();
      }
    };
    ((TextView) view).addTextChangedListener(etEmotionTextWatcher);
    target.cbUpload = Utils.findRequiredViewAsType(source, R.id.add_emotion_check_box, "field 'cbUpload'", CheckBox.class);
    target.llUploadOption = Utils.findRequiredViewAsType(source, R.id.add_emotion_upload_ll, "field 'llUploadOption'", LinearLayout.class);
    target.tvUpload = Utils.findRequiredViewAsType(source, R.id.add_emotion_upload_tv, "field 'tvUpload'", TextView.class);
    target.tvDes = Utils.findRequiredViewAsType(source, R.id.add_emotion_note_tv, "field 'tvDes'", TextView.class);
    target.strongFlowLayout = Utils.findRequiredViewAsType(source, R.id.add_emotion_strong_flow_layout, "field 'strongFlowLayout'", StrongFlowLayout.class);
    view = Utils.findRequiredView(source, R.id.add_emotion_content_top_ll, "method 'setContentTopLayout'");
    contentTopView = view;
    // DebouncingOnClickListener ignores repeated clicks that arrive in quick succession, so a
    // burst of taps hides the keyboard once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setContentTopLayout();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AddEmotionTagActivity target = this.target;
    // A second unbind fails fast instead of clearing the activity's fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.ivPic = null;
    target.etEmotionTag = null;
    target.cbUpload = null;
    target.llUploadOption = null;
    target.tvUpload = null;
    target.tvDes = null;
    target.strongFlowLayout = null;

    ((TextView) etEmotionView).removeTextChangedListener(etEmotionTextWatcher);
    etEmotionTextWatcher = null;
    etEmotionView = null;

    // Removing the listener drops its reference to the activity before the view field is cleared.
    contentTopView.setOnClickListener(null);
    contentTopView = null;
  }
}
