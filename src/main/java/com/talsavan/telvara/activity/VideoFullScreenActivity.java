/*
 * Reads the video URLs and starting state from the launching intent and configures TataTextureView
 * in mode 2. It routes the view's close button through onBackPressed, so both exits share one path
 * that fills the result intent.
 */
package com.talsavan.telvara.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.WindowManager;

import com.talsavan.telvara.R;
import com.talsavan.telvara.view.TataTextureView;

/**
 * 横屏全屏播放一条视频（TataTextureView 的全屏按钮和视频流转屏打开）。从传入的位置接着播，
 * 状态 1 时开始播放；关闭或返回时把播放位置和状态交回（video_position、video_status）。
 */
public class VideoFullScreenActivity extends BaseActivity {
    private TataTextureView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the view is built, so TataTextureView.setupVideo turns its full-screen
        // button into the close button.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_full_screen);
        videoView = (TataTextureView) findViewById(R.id.video_full_screen_ttv);
        Intent intent = getIntent();
        videoView.setMode(2);
        videoView.setupVideo(intent.getStringExtra("video_url"), intent.getStringExtra("video_cover_url"), false);
        // Seeking happens before play, so playback starts at the passed position; a missing extra
        // starts from 0.
        videoView.seekTo(intent.getIntExtra("video_position", 0));
        videoView.setCloseListener(new TataTextureView.CloseListener() {
            @Override
            public void onClose(MediaPlayer player) {
                // Going through onBackPressed rather than finish makes sure the result intent is
                // set before closing.
                onBackPressed();
            }
        });
        // A missing status extra counts as 1, so playback starts by default.
        if (intent.getIntExtra("video_status", 1) == 1) {
            videoView.play();
        }
    }

    @Override
    public void onBackPressed() {
        Intent data = new Intent();
        data.putExtra("video_position", videoView.getCurrentPosition());
        data.putExtra("video_status", videoView.getStatus());
        // setResult is called before super.onBackPressed so the result is in place when the page
        // closes.
        setResult(RESULT_OK, data);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        videoView.stop();
    }
}
