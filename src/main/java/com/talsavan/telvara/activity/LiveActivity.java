/*
 * Reads a serialized MediaPlayerInfo and sets up a texture view for a live screen. The info comes
 * from the launching intent's "bundle" extra under the key "plMediaPlayer". A surface listener is
 * attached to the view, and returning true when the surface is destroyed tells the TextureView to
 * release the SurfaceTexture itself.
 */
package com.talsavan.telvara.activity;

import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.TextureView;

import com.talsavan.telvara.R;
import com.talsavan.telvara.util.MediaPlayerInfo;

public class LiveActivity extends BaseActivity {

    MediaPlayerInfo mediaPlayerInfo;
    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
        setContentView(R.layout.activity_live);
        // Assumes the launching intent carries a "bundle" extra, because the next line
        // dereferences it without a check.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        mediaPlayerInfo = (MediaPlayerInfo)bundle.getSerializable( "plMediaPlayer");
        TextureView textureView = (TextureView) findViewById(R.id.textureView);
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {

            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }
        });
    }
}
