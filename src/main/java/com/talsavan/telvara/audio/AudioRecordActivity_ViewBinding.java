/*
 * Connects AudioRecordActivity to its layout: it looks up each annotated view by id, stores it in
 * the activity's field, and routes clicks on the close, finish, delete, play and record views to
 * the matching handler methods. unbind reverses this by clearing the fields and listeners, and it
 * can run only once.
 */
package com.talsavan.telvara.audio;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talsavan.telvara.R;

public class AudioRecordActivity_ViewBinding implements Unbinder {
  private AudioRecordActivity target;

  private View closeView;

  private View finishView;

  private View recordButtonView;

  private View playView;

  private View deleteView;

  @UiThread
  public AudioRecordActivity_ViewBinding(final AudioRecordActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'iv_close' and method 'iv_close_click'");
    target.iv_close = Utils.castView(view, R.id.iv_close, "field 'iv_close'", ImageView.class);
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.iv_close_click();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_finish, "field 'tv_finish' and method 'tv_finish_click'");
    target.tv_finish = Utils.castView(view, R.id.tv_finish, "field 'tv_finish'", TextView.class);
    finishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.tv_finish_click();
      }
    });
    // The waveform and time label are looked up without click handlers.
    target.audioView = Utils.findRequiredViewAsType(source, R.id.audioView, "field 'audioView'", AudioView.class);
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_delete, "field 'iv_delete' and method 'iv_delete_click'");
    target.iv_delete = Utils.castView(view, R.id.iv_delete, "field 'iv_delete'", ImageView.class);
    deleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.iv_delete_click();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_play, "field 'iv_play' and method 'iv_play_click'");
    target.iv_play = Utils.castView(view, R.id.iv_play, "field 'iv_play'", ImageView.class);
    playView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.iv_play_click();
      }
    });
    view = Utils.findRequiredView(source, R.id.audioRecordButton, "field 'audioRecordButton' and method 'audioRecordButton_click'");
    target.audioRecordButton = Utils.castView(view, R.id.audioRecordButton, "field 'audioRecordButton'", AudioRecordButton.class);
    recordButtonView = view;
    // On AudioRecordButton this call reaches its overridden setOnClickListener, which stores the
    // listener to be called after the button's own toggle animation.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.audioRecordButton_click();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AudioRecordActivity target = this.target;
    // A second unbind fails, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_close = null;
    target.tv_finish = null;
    target.audioView = null;
    target.tv_time = null;
    target.iv_delete = null;
    target.iv_play = null;
    target.audioRecordButton = null;

    // Removing the listeners stops clicks from reaching the activity after unbinding; on the
    // record button this clears only the stored listener, while its internal toggle listener
    // stays.
    closeView.setOnClickListener(null);
    closeView = null;
    finishView.setOnClickListener(null);
    finishView = null;
    deleteView.setOnClickListener(null);
    deleteView = null;
    playView.setOnClickListener(null);
    playView = null;
    recordButtonView.setOnClickListener(null);
    recordButtonView = null;
  }
}
