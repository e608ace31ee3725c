package com.talsavan.telvara.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.a.a_2;
import butterknife.a.c;

import com.talsavan.telvara.R;

/**
 * Fills the target activity's view fields from the views in source, then wires the cancel click.
 * It keeps the target and the cancel view for later use.
 */
public class GlobalAlertActivity_ViewBinding implements Unbinder {
  private GlobalAlertActivity target;

  private View cancelView;

  @UiThread
  public GlobalAlertActivity_ViewBinding(final GlobalAlertActivity target, View source) {
    this.target = target;

    View view;
    target.flTop = c.a(source, R.id.any_promotion_top_fl, "field 'flTop'", FrameLayout.class);
    // The cancel view is looked up once. The same view becomes the ivCancel field, is kept in
    // cancelView, and gets the click listener.
    view = c.a(source, R.id.any_promotion_cancel_iv, "field 'ivCancel' and method 'setIvCancel'");
    target.ivCancel = c.b(view, R.id.any_promotion_cancel_iv, "field 'ivCancel'", ImageView.class);
    cancelView = view;
    view.setOnClickListener(new a_2() {
      @Override
      public void a(View v) {
        // Clicks go to the target captured at construction, not to whichever activity is current.
        target.setIvCancel();
      }
    });
    target.flTitle = c.a(source, R.id.any_promotion_title_fl, "field 'flTitle'", FrameLayout.class);
    target.tvTitle = c.a(source, R.id.any_promotion_title_tv, "field 'tvTitle'", TextView.class);
    target.llContent = c.a(source, R.id.any_promotion_content_ll, "field 'llContent'", LinearLayout.class);
    target.tvContent = c.a(source, R.id.any_promotion_content_tv, "field 'tvContent'", TextView.class);
    target.llImage = c.a(source, R.id.any_promotion_image_ll, "field 'llImage'", LinearLayout.class);
    target.ivImage = c.a(source, R.id.any_promotion_image_iv, "field 'ivImage'", ImageView.class);
    target.llWeb = c.a(source, R.id.any_promotion_web_ll, "field 'llWeb'", LinearLayout.class);
    target.wvWeb = c.a(source, R.id.any_promotion_web_wv, "field 'wvWeb'", WebView.class);
  }
}
