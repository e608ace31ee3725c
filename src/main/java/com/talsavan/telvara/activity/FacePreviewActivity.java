/*
 * Shows one face image full screen, loaded from the URL in the "face_preview_url" extra with a
 * default rectangle placeholder. Tapping the image closes the screen, and each start paints the
 * status bar black.
 */
package com.talsavan.telvara.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.talsavan.telvara.R;
import com.telvara.tatalib.MediaConstants;
import com.telvara.tatalib.util.ImageLoader;
import com.telvara.tatalib.util.StatusBarUtils;

public class FacePreviewActivity extends com.privaNia.privania.base.BaseActivity{
  private ImageView previewImage;
  private ProgressBar loadingBar;
  boolean shouldLoad = true;
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.layout_face_preview);
    previewImage = (ImageView) findViewById(R.id.iv_preview);
    loadingBar = (ProgressBar) findViewById(R.id.progressBar);
    previewImage.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        finish();
      }
    });
  }

  @Override public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    // shouldLoad starts true and is not changed in this class, so the image load runs on every
    // focus change, whether focus is gained or lost.
    if (shouldLoad) {
      String url = getIntent().getStringExtra("face_preview_url");
      ImageLoader.loadUrlWithPlaceholder(context, url, previewImage, MediaConstants
              .defaultRectPictureRes);
    }
  }

  @Override protected void onStart() {
    super.onStart();
    // Done in onStart rather than onCreate, so the black status bar is reapplied whenever the
    // screen becomes visible again.
    StatusBarUtils.setTranslucentStatusBar(this, Color.BLACK, false);
  }
}
