/*
 * Photo and video picker showing a three-column media grid with a sliding folder dropdown, which
 * ends by returning file paths or a video result to its caller. onCreate builds both adapters and
 * then requests a permission; only on success is the PhotoSelectPresenter created, so until then
 * presenter is null and the click handlers check for that. The presenter reports back through the
 * PhotoSelectView callbacks: load states hide the progress bar and enable the folder header,
 * selection updates are copied into the adapter, and picked photos or a video finish the activity
 * with RESULT_OK. rawPhoto is shared between the raw toggle, opening the preview, and the photo
 * result.
 */
package com.jalviza.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.jalviza.R;
import com.jalviza.adapter.DirListAdapter;
import com.jalviza.adapter.PhotoAdapter;
import com.jalviza.databinding.ActivityPhotoSelectBinding;
import com.jalviza.model.MediaItem;
import com.jalviza.presenter.PhotoSelectPresenter;
import com.jalviza.util.MediaCache;
import com.telvara.tatalib.callback.ResultCallback;
import com.telvara.tatalib.util.DeviceUtils;
import com.telvara.tatalib.util.LanguageHelper;
import com.telvara.tatalib.util.StatusBarUtils;
import com.telvara.tatalib.util.ToastUtils;
import com.telvara.tatalib.widget.TataGridLayoutManager;
import com.telvara.tatalib.widget.TataLinearLayoutManager;

import java.util.ArrayList;

public class PhotoSelectActivity extends Activity implements PhotoSelectView {

    private PhotoSelectPresenter presenter;

    private PhotoAdapter photoAdapter;

    private DirListAdapter folderAdapter;

    private int localMode;
    private int mediaMode;
    private int maxPhotos;

    //是否选择原图
    private boolean rawPhoto = false;
    private ActivityPhotoSelectBinding binding;
    /**
     * Keeps this activity reachable from the anonymous callbacks below.
     */
    private Activity activity;
    /**
     * Non-null only while a folder-list slide is running; toggleFolderList ignores taps while it
     * is set.
     */
    private ValueAnimator animator;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate to set the opening transition; the finish override applies
        // the matching closing one.
        overridePendingTransition(R.anim.activity_open_anim, R.anim.activity_stay);
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_photo_select);
        activity = this;
        StatusBarUtils.setTranslucentStatusBar(activity, Color.WHITE, true);
        // initData must run before initViews, because initViews builds PhotoAdapter from maxPhotos
        // and mediaMode.
        initData();
        initViews();

        // If the permission is refused, a toast is shown and presenter stays null, so preview and
        // raw toggles do nothing on the presenter.
        DeviceUtils.requestSinglePermission(this, new ResultCallback() {
            @Override
            public void success() {
                // The progress bar stays visible until the presenter calls onLoadState(0) or
                // hideProgress.
                binding.pbProgress.setVisibility(View.VISIBLE);
                presenter = new PhotoSelectPresenter(activity, PhotoSelectActivity.this, photoAdapter, folderAdapter);
            }

            @Override
            public void failure() {
                ToastUtils.showToast(activity, getString(R.string.PhotoSelectActivity_permission));
            }
        });


    }

    private void initData() {
        Intent intent = getIntent();
        // The defaults 9, 401 and 502 apply when the caller omits these extras.
        maxPhotos = intent.getIntExtra("intent_max_photo", 9);
        mediaMode = intent.getIntExtra("intent_mode_media", 401);
        localMode = intent.getIntExtra("intent_mode_local", 502);
        // Mode 403 hides the bottom bar here, and the same test is passed to PhotoAdapter as a
        // flag.
        if(mediaMode == 403){
            binding.rlBottom.setVisibility(View.GONE);
        }
    }

    private void initViews() {
        //照片列表
        TataGridLayoutManager manager = new TataGridLayoutManager(this, 3, LinearLayoutManager.VERTICAL, false);
        binding.rvPhoto.setLayoutManager(manager);
        // The adapter starts with no data and receives the photo limit and the mode-403 flag.
        photoAdapter = new PhotoAdapter(activity, null, maxPhotos, mediaMode == 403);
        binding.rvPhoto.setAdapter(photoAdapter);

        //文件夹列表
        TataLinearLayoutManager dirManager = new TataLinearLayoutManager(activity);
        binding.rvDir.setLayoutManager(dirManager);
        folderAdapter = new DirListAdapter(this, null);
        binding.rvDir.setAdapter(folderAdapter);

        photoAdapter.setOnSelectListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<MediaItem> photoItems = photoAdapter.getSelectedPhotos();
                // The counter shows the size of the adapter's selected list after each selection
                // click.
                binding.tvCheckNum.setText("" + photoItems.size());
            }
        });

        binding.ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        binding.tvPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    // Opens the preview with a null list, false and index 0, carrying the current
                    // raw flag; ignored until the permission is granted.
                    presenter.openPreview(null, false, 0, rawPhoto);
                }
            }
        });


        binding.llRaw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Besides flipping the local flag and icon, each toggle passes the new value to
                // presenter.setPreviewEnabled.
                if (rawPhoto) {
                    rawPhoto = false;
                    if (presenter != null) {
                        presenter.setPreviewEnabled(false);
                    }
                    binding.ivCheck.setImageResource(R.mipmap.select_not);
                } else {
                    rawPhoto = true;
                    if (presenter != null) {
                        presenter.setPreviewEnabled(true);
                    }
                    binding.ivCheck.setImageResource(R.mipmap.select_check);
                }
            }
        });

        binding.rlDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFolderList();
            }
        });
        // The folder header stays unclickable until the presenter reports onLoadState(1).
        binding.rlDown.setClickable(false);

        binding.llFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collects absolute paths in the order of the adapter's selected list; an empty
                // list is caught in finishWithPhotos.
                ArrayList<String> photoPaths = new ArrayList<>();
                for (MediaItem item : photoAdapter.getSelectedPhotos()) {
                    String path = item.getFile().getAbsolutePath();
                    photoPaths.add(path);
                }
                finishWithPhotos(photoPaths);
            }
        });
    }

    public void setFolderName(String folderName) {
        binding.tvTitle.setText(folderName);
        // Choosing a folder also toggles the dropdown, which closes it after the title changes.
        toggleFolderList();
    }

    private void toggleFolderList() {
        // Taps are dropped while an animation runs, so an open and a close can never overlap.
        if (animator == null) {
            // When the list is showing, the bottom bar is restored (except in mode 403) and the
            // list slides out; it is set to GONE only when the animation ends.
            if (binding.rvDir.isShown()) {
                if (mediaMode != 403) {
                    binding.rlBottom.setVisibility(View.VISIBLE);
                }
                binding.ivDown.setImageResource(R.drawable.down_select);
                animateFolderList(false);
            } else {
                // The list is made visible before sliding in so the animation can be seen, and the
                // bottom bar is hidden while it is open.
                binding.rvDir.setVisibility(View.VISIBLE);
                binding.rlBottom.setVisibility(View.GONE);
                binding.ivDown.setImageResource(R.drawable.top_select);
                animateFolderList(true);
            }
        }
    }

    private void animateFolderList(final boolean show) {
        if (show) {
            // Slides the list's top from minus the content height to 0 over 300 ms; for example,
            // with a height of 800 the Y value runs from -800 to 0, and the reverse when hiding.
            animator = ValueAnimator.ofInt(-binding.rlContent.getHeight(), 0).setDuration(300);
        } else {
            animator = ValueAnimator.ofInt(0, -binding.rlContent.getHeight()).setDuration(300);
        }

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int val = (Integer) animation.getAnimatedValue();
                binding.rvDir.setY(val);
            }
        });

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Setting GONE only after hiding finishes keeps the list visible while it slides
                // out.
                if (!show) {
                    binding.rvDir.setVisibility(View.GONE);
                }
                // Clearing the field re-enables toggleFolderList for the next tap.
                PhotoSelectActivity.this.animator = null;
            }
        });
        animator.start();
    }

    //视频路径,视频编辑返回值type,视频宽,视频高
    private void finishWithVideo(String videoPath, int type, int width, int height) {
        // An empty path or a type of 0 shows a failure toast and leaves the activity open with no
        // result.
        if (TextUtils.isEmpty(videoPath) || type == 0) {
            ToastUtils.showToast(activity, getString(R.string.PhotoSelectActivity_video_edit_fail));
        } else {
            Intent intent = new Intent();
            intent.putExtra("result_video_path", videoPath);
            intent.putExtra("result_type", type);
            intent.putExtra("result_video_width", width);
            intent.putExtra("result_video_height", height);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private void finishWithPhotos(ArrayList<String> photoPaths) {
        // Finishing with nothing selected only shows a toast and keeps the picker open.
        if (photoPaths.size() == 0) {
            ToastUtils.showToast(activity, getString(R.string.PhotoSelectActivity_not_click_image));
            return;
        }
        Intent result = new Intent();
        result.putExtra("result_photos", photoPaths);
        // Photo results always carry type 3 together with the path list and the raw flag.
        result.putExtra("result_type", 3);
        result.putExtra("result_photo_raw", rawPhoto);
        setResult(RESULT_OK, result);
        finish();
    }

    public void setSelectedPhotos(ArrayList<MediaItem> selectedPhotos, boolean rawPhoto) {
        // The presenter's raw value overwrites the local flag, and the list returned by
        // getSelectedPhotos is replaced in place before the grid is refreshed.
        this.rawPhoto = rawPhoto;
        ArrayList<MediaItem> photoArray = photoAdapter.getSelectedPhotos();
        photoArray.clear();
        photoArray.addAll(selectedPhotos);
        photoAdapter.notifyDataSetChanged();
        binding.tvCheckNum.setText("" + photoArray.size());
        if (rawPhoto) {
            binding.ivCheck.setImageResource(R.mipmap.select_check);
        } else {
            binding.ivCheck.setImageResource(R.mipmap.select_not);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All activity results are forwarded to the presenter, which decides how to handle them.
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void finish() {
        // Every close, whether from the close button, back, or a result, passes through here and
        // gets the closing transition.
        super.finish();
        overridePendingTransition(R.anim.activity_stay, R.anim.activity_close_anim);
    }

    @Override
    public void onBackPressed() {
        // If the folder list is visible, back closes the list instead of leaving the screen.
        if (binding.rvDir.getVisibility() == View.VISIBLE) {
            toggleFolderList();
        } else {
            super.onBackPressed();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared MediaCache when this picker is destroyed.
        MediaCache.clearCache();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LanguageHelper.wrapContext(newBase));
    }


    @Override
    public void onLoadState(int state) {
        // State 0 hides the progress bar, state 1 makes the folder header clickable, and any other
        // value is ignored.
        switch (state) {
            case 0:
                binding.pbProgress.setVisibility(View.GONE);
                break;

            case 1:
                binding.rlDown.setClickable(true);
                break;

            default:
                break;
        }
    }

    @Override
    public void hideProgress() {
        binding.pbProgress.setVisibility(View.GONE);
    }

    @Override
    public void onPhotosPicked(ArrayList<String> photos) {
        finishWithPhotos(photos);
    }

    @Override
    public void onVideoPicked(String videoPath, int type, int width, int height) {
        finishWithVideo(videoPath, type, width, height);
    }

    @Override
    public void onSelectionChanged(ArrayList<MediaItem> photos, boolean rawPhoto) {
        setSelectedPhotos(photos, rawPhoto);
    }

    @Override
    public void onFolderChanged(String folderName) {
        setFolderName(folderName);
    }

    @Override
    public void showMessage(String noticeText, int noticeRes) {
        if (!TextUtils.isEmpty(noticeText)) {
            ToastUtils.showToast(activity, noticeText);
        } else if (noticeRes != 0) {
            ToastUtils.showToast(activity, noticeRes);
        }
    }
}
