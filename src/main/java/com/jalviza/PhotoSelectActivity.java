/*
 * Lets the user pick photos or a video from the device's media store and hands the choice back to
 * the caller through setResult. onCreate checks storage permission, binds views, reads the mode
 * extras and builds both adapters. It then starts MediaLoader, which queries MediaStore on a
 * background thread, fills the shared lists and album groups, and signals the main-thread handler
 * to attach the grid and album adapters. Taps on grid items open a preview, start a crop, launch
 * the camera or post a PhotoEvent. Their outcomes return through onActivityResult and end in
 * finishWithPhotos or finishWithVideo.
 */
package com.jalviza;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalviza.event.PhotoEvent;
import com.jalviza.model.MediaItem;
import com.telvara.tatalib.util.FileUtils;
import com.telvara.tatalib.util.StatusBarUtils;
import com.telvara.tatalib.widget.TataGridLayoutManager;
import com.telvara.tatalib.widget.TataLinearLayoutManager;
import com.yalantis.ucrop.UCrop;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen state is split between lists filled once by MediaLoader and shownPhotos, which the grid
 * displays and which is rebuilt whenever an album is chosen.
 */
public class PhotoSelectActivity extends Activity {
    /**
     * Set to this in onCreate and used as the Context for toasts, content queries and posted
     * events.
     */
    private Activity activity;

    /**
     * Backs the grid: it is passed to PhotoGridAdapter in initViews and only changed in place
     * (clear, addAll, add), so it stays the same object the adapter was given.
     */
    private ArrayList<MediaItem> shownPhotos = new ArrayList<>();
    /**
     * Every loaded image and video, newest first; loadVideos merges videos into it by date, and
     * groupByAlbum reads it to build per-folder albums.
     */
    private ArrayList<MediaItem> allImages = new ArrayList<>();
    /**
     * Images only, in query order (newest first); MediaLoader gives this same list object to a
     * fixed album before loading, so that album fills as the list fills.
     */
    private ArrayList<MediaItem> photoItems = new ArrayList<>();
    /**
     * Videos only, newest first; like photoItems it is shared by reference with a fixed album
     * created in MediaLoader.
     */
    private ArrayList<MediaItem> videoItems = new ArrayList<>();
    /**
     * Built on the loader thread: fixed albums first, then one per parent folder name, then any
     * album left empty is removed.
     */
    private ArrayList<Album> albums = new ArrayList<>();
    /**
     * Output file for the camera capture launched with request 300; onActivityResult reads it
     * back, and a null value there only produces a toast.
     */
    private File cameraFile;
    /**
     * Path given to UCrop; on a crop result it is replaced by the cropped output path when one is
     * present, otherwise the uncropped source is returned.
     */
    private String cropSourcePath;
    /**
     * Selection limit passed to the grid adapter; defaults to 9 when the caller sets no extra.
     */
    private int maxPhotos;
    /**
     * 400, 401, 402 or 403 picks which media MediaLoader loads; 403 also turns on single-image
     * handling (no bottom bar, tap crops or returns at once).
     */
    private int mediaMode;
    /**
     * 500 to 503 picks which camera and record entries addSpecialItems puts at the head of the
     * grid.
     */
    private int localMode;
    /**
     * Returned to the caller as result_photo_raw; toggled by rawLayout or synced from the preview
     * in onBackPressed.
     */
    private boolean rawChecked;
    /**
     * Non-null only while the album list is sliding, so toggleDirList ignores taps until the
     * animation ends.
     */
    private ValueAnimator dirAnimator;
    private PhotoGridAdapter photoAdapter;
    private AlbumAdapter dirAdapter;

    /**
     * Created on the main thread, so it binds to the main looper. MediaLoader fills the lists on a
     * background thread and only touches views through these messages. The grid and the album list
     * get their adapters only here, once their lists are filled, so no layout reads a list while
     * the loader changes it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Sent once the media lists are filled; special entries are inserted here, on the
                // main thread, before the adapter is attached, so they appear first in the grid.
                case 0:
                    addSpecialItems();
                    photoList.setAdapter(photoAdapter);
                    progressBar.setVisibility(View.GONE);
                    break;
                // Sent only after folder grouping and empty-album removal have finished, so the
                // album list is complete when attached.
                case 1:
                    dirList.setAdapter(dirAdapter);
                    break;
                default:
                    break;
            }
        }
    };

    private RecyclerView photoList;
    private ImageView closeButton;
    private TextView previewButton;
    private LinearLayout rawLayout;
    private ImageView checkIcon;
    private TextView finishButton;
    private TextView checkCountText;
    private ImageView dirArrow;
    private PreviewFrameLayout previewLayout;
    private RecyclerView dirList;
    private RelativeLayout bottomLayout;
    private TextView titleText;
    private RelativeLayout contentLayout;
    private RelativeLayout downLayout;
    private ProgressBar progressBar;

    /**
     * Binary search on a list sorted newest first by date modified. It returns the index where an
     * item with this time keeps that order, within begin..end + 1. Example: dates [50, 40, 30]
     * and time 45 search (0,2) → (0,1) → (1,1) and return 1, giving [50, 45, 40, 30].
     */
    private int findInsertIndex(List<MediaItem> list, long time, int begin, int end) {
        int poi = (begin + end) / 2;
        if (begin == end) {
            // With one candidate left, an older time goes after it and a newer or equal one goes
            // before it; for [50, 40, 30] and time 20 the search ends at (2,2) and returns 3,
            // appending at the end.
            return time < list.get(poi).getDateModified() ? poi + 1 : poi;
        } else {
            MediaItem image = list.get(poi);
            if (time > image.getDateModified()) {
                return findInsertIndex(list, time, begin, poi);
            } else if (time < image.getDateModified()) {
                return findInsertIndex(list, time, poi + 1, end);
            }
        }
        // Reached when the time equals the midpoint's date, so the new item lands just before it;
        // dates [50, 40, 30] and time 40 return 1.
        return poi;
    }

    /**
     * Must run before readIntentExtras and initViews, which both use these views.
     */
    private void bindViews() {
        photoList = (RecyclerView) findViewById(R.id.rv_photo);
        closeButton = (ImageView) findViewById(R.id.iv_close);
        previewButton = (TextView) findViewById(R.id.tv_preview);
        rawLayout = (LinearLayout) findViewById(R.id.ll_raw);
        checkIcon = (ImageView) findViewById(R.id.iv_check);
        finishButton = (TextView) findViewById(R.id.tv_finish);
        checkCountText = (TextView) findViewById(R.id.tv_check_num);
        dirArrow = (ImageView) findViewById(R.id.iv_down);
        previewLayout = (PreviewFrameLayout) findViewById(R.id.previewFrameLayout);
        dirList = (RecyclerView) findViewById(R.id.rv_dir);
        bottomLayout = (RelativeLayout) findViewById(R.id.rl_bottom);
        titleText = (TextView) findViewById(R.id.tv_title);
        contentLayout = (RelativeLayout) findViewById(R.id.rl_content);
        downLayout = (RelativeLayout) findViewById(R.id.rl_down);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
    }

    /**
     * The time argument becomes result_type; an empty path or a time of 0 only shows a toast and
     * the activity stays open for another try.
     */
    private void finishWithVideo(String path, int time, int videoWidth, int videoHeight) {
        if (TextUtils.isEmpty(path) || time == 0) {
            Toast.makeText(activity, "视频编辑失败", Toast.LENGTH_SHORT).show();
        } else {
            Intent data = new Intent();
            data.putExtra("result_video_path", path);
            data.putExtra("result_type", time);
            data.putExtra("result_video_width", videoWidth);
            data.putExtra("result_video_height", videoHeight);
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    /**
     * The preview receives the list to page through, the current selection, the raw flag and the
     * start page; onBackPressed later hides it and copies its raw flag back.
     */
    private void showPreview(ArrayList<MediaItem> shownPhotos, int index) {
        if (shownPhotos.size() == 0) {
            Toast.makeText(activity, "无选中图片可预览", Toast.LENGTH_SHORT).show();
        } else {
            previewLayout.show(PhotoSelectActivity.this, shownPhotos, photoAdapter.getSelectedItems(), rawChecked, index);
            previewLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Defaults when extras are absent: 9 photos, media mode 401, local mode 502.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        maxPhotos = intent.getIntExtra("intent_max_photo", 9);
        mediaMode = intent.getIntExtra("intent_mode_media", 401);
        localMode = intent.getIntExtra("intent_mode_local", 502);
        // 403: single image mode, no bottom bar
        if (mediaMode == 403) {
            bottomLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Slides dirList between minus the content height and 0 over 300 ms; with a content height of
     * 1200, showing animates Y from -1200 to 0 and hiding from 0 to -1200. The height is read at
     * call time, so the layout must already be measured.
     */
    private void animateDirList(final boolean show) {
        int top = 0;
        int bottom = 0;
        if (show) {
            top = -contentLayout.getHeight();
            bottom = 0;
            dirAnimator = ValueAnimator.ofInt(top, bottom).setDuration(300);
        } else {
            top = 0;
            bottom = -contentLayout.getHeight();
            dirAnimator = ValueAnimator.ofInt(top, bottom).setDuration(300);
        }
        dirAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                dirList.setY(value);
            }
        });
        dirAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Only hiding ends with GONE; showing relies on toggleDirList having made the list
                // visible before the slide starts.
                if (!show) {
                    dirList.setVisibility(View.GONE);
                }
                // Clearing the animator here is what lets toggleDirList respond again.
                dirAnimator = null;
            }
        });
        dirAnimator.start();
    }

    /**
     * Creates both adapters and wires every click, but attaches neither adapter; the handler
     * attaches them once MediaLoader has filled their lists.
     */
    private void initViews() {
        final TataGridLayoutManager gridManager = new TataGridLayoutManager(this, 3, 1, false);
        photoList.setLayoutManager(gridManager);
        photoAdapter = new PhotoGridAdapter(activity, shownPhotos, maxPhotos, mediaMode == 403);

        TataLinearLayoutManager listManager = new TataLinearLayoutManager(activity);
        dirList.setLayoutManager(listManager);
        dirAdapter = new AlbumAdapter(this, albums);


        photoAdapter.setItemActionListener(new PhotoGridAdapter.ItemActionListener() {
            @Override
            public void onItemAction(int position, MediaItem item) {
                // Types come from the loaders (100 image, 101 video) and from addSpecialItems (102
                // camera entry, 103 record entry).
                switch (item.getType()) {
                    case 100: // photo
                        if (mediaMode == 403) {
                            // In single-image mode a GIF is returned as is, and any other image
                            // goes to startCrop, which also returns it uncropped when no target
                            // size was given.
                            if (item.getMimeType().equals("image/gif")) {
                                ArrayList<String> photos = new ArrayList<String>();
                                photos.add(item.getFile().getAbsolutePath());
                                finishWithPhotos(photos);
                            } else {
                                startCrop(item.getFile().getAbsolutePath());
                            }
                        } else {
                            // The preview index is taken in photoItems, so it opens on the tapped
                            // image but pages through every loaded image, not only the current
                            // album.
                            showPreview(photoItems, photoItems.indexOf(item));
                        }
                        break;
                    case 101: // video
                        PhotoEvent event = new PhotoEvent();
                        event.type = 1001;
                        event.activity = activity;
                        // The target 302 matches the onActivityResult case that reads
                        // result_cut_path and finishes with result type 1.
                        event.target = 302;
                        event.path = item.getFile().getAbsolutePath();
                        event.duration = item.getDuration();
                        EventBus.a().d(event);
                        break;
                    case 102: // camera entry
                        try {
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // A new file named by the current milliseconds is created before
                            // launch so the camera can write to it through EXTRA_OUTPUT;
                            // cameraFile keeps it for the 300 result.
                            cameraFile = new File(FileUtils.getImageDir(activity) + "/" + System.currentTimeMillis() + ".jpg");
                            FileUtils.createFile(cameraFile);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
                            startActivityForResult(intent, 300);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                            Toast.makeText(activity, "相机启动失败", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 103: // video record entry
                        PhotoEvent recordEvent = new PhotoEvent();
                        recordEvent.type = 1000;
                        recordEvent.activity = activity;
                        // The target 301 matches the onActivityResult case that reads
                        // intent_video_path and intent_video_type.
                        recordEvent.target = 301;
                        EventBus.a().d(recordEvent);
                        break;
                    default:
                        break;
                }
            }
        });

        photoAdapter.setOnSelectionChangeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<MediaItem> checks = photoAdapter.getSelectedItems();
                // Refreshes the selection counter from the adapter each time the selection
                // changes.
                checkCountText.setText(checks.size() + "");
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        previewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Previews only the selected items, starting at the first; an empty selection
                // shows a toast instead.
                showPreview(photoAdapter.getSelectedItems(), 0);
            }
        });

        rawLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rawChecked) {
                    rawChecked = false;
                    checkIcon.setImageResource(R.mipmap.select_not);
                } else {
                    rawChecked = true;
                    checkIcon.setImageResource(R.mipmap.select_check);
                }
            }
        });

        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collects absolute paths of the selected items; with nothing selected
                // finishWithPhotos shows a toast and does not finish.
                ArrayList<String> result = new ArrayList<>();
                for (MediaItem item : photoAdapter.getSelectedItems()) {
                    result.add(item.getFile().getAbsolutePath());
                }
                finishWithPhotos(result);
            }
        });

        downLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleDirList();
            }
        });
    }

    /**
     * Closing restores the bottom bar and down arrow before sliding out; opening makes the list
     * visible first so it can be slid in, and hides the bottom bar while it is open.
     */
    private void toggleDirList() {
        if (dirAnimator == null) {
            if (dirList.getVisibility() == View.VISIBLE) {
                bottomLayout.setVisibility(View.VISIBLE);
                dirArrow.setImageResource(R.drawable.down_select);
                animateDirList(false);
            } else {
                dirList.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.GONE);
                dirArrow.setImageResource(R.drawable.top_select);
                animateDirList(true);
            }
        }
    }

    /**
     * Inserts placeholder items with no file at the head: 503 adds camera then record, 500 only
     * camera, 501 only record, 502 nothing. It must follow a fresh refill of shownPhotos, since
     * calling it twice on the same contents adds the entries twice.
     */
    private void addSpecialItems() {
        if (localMode == 503) {
            shownPhotos.add(0, new MediaItem(null, 102, 0));
            shownPhotos.add(1, new MediaItem(null, 103, 0));
        } else if (localMode == 500) {
            shownPhotos.add(0, new MediaItem(null, 102, 0));
        } else if (localMode == 501) {
            shownPhotos.add(0, new MediaItem(null, 103, 0));
        } else if (localMode == 502) {
            // no extra entries in this mode
        }
    }

    /**
     * Uses only the parent folder's name as the album key; an item whose folder name finds no
     * matching album starts a new album holding that item.
     */
    private void groupByAlbum() {
        for (MediaItem image : allImages) {
            File file = image.getFile();
            File parent = file.getParentFile();
            String albumName = parent.getName();
            boolean isFound = false;
            for (Album album : albums) {
                if (album.equals(albumName)) {
                    isFound = true;
                    album.getItems().add(image);
                }
            }
            if (!isFound) {
                ArrayList<MediaItem> list = new ArrayList<>();
                list.add(image);
                Album album = new Album(albumName, list);
                albums.add(album);
            }
        }
    }

    /**
     * Newest first by date modified, limited to JPEG, PNG and GIF; a null or empty cursor leaves
     * the lists untouched.
     */
    private void loadImages() {
        Cursor imageCursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null, "mime_type=? or mime_type=? or mime_type=?", new String[]{"image/jpeg", "image/png", "image/gif"}, "date_modified desc");
        if (imageCursor == null || imageCursor.getCount() == 0) {
            if (imageCursor != null) {
                imageCursor.close();
            }
            return;
        }
        while (imageCursor.moveToNext()) {
            String path = imageCursor.getString(imageCursor.getColumnIndex(MediaStore.Images.Media.DATA));
            long time = imageCursor.getLong(imageCursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED));
            String mimeType = imageCursor.getString(imageCursor.getColumnIndex(MediaStore.Images.Media.MIME_TYPE));
            int size = imageCursor.getInt(imageCursor.getColumnIndex(MediaStore.Images.Media.SIZE));
            // Rows without a path or with size 0 are skipped, and each kept item goes to both
            // allImages and photoItems, so both stay newest first.
            if (!TextUtils.isEmpty(path) && size != 0) {
                File file = new File(path);
                MediaItem item = new MediaItem(file, 100, mimeType, time);
                allImages.add(item);
                photoItems.add(item);
            }
        }
        imageCursor.close();
    }

    /**
     * Loads MP4 videos newest first; rows without a path, with size 0 or with duration 0 are
     * skipped.
     */
    private void loadVideos() {
        Cursor imageCursor = activity.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                null, "mime_type=?", new String[]{"video/mp4"}, "date_modified desc");
        if (imageCursor == null || imageCursor.getCount() == 0) {
            if (imageCursor != null) {
                imageCursor.close();
            }
            return;
        }
        while (imageCursor.moveToNext()) {
            String path = imageCursor.getString(imageCursor.getColumnIndex(MediaStore.Images.Media.DATA));
            long time = imageCursor.getLong(imageCursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED));
            long duration = imageCursor.getInt(imageCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
            String mimeType = imageCursor.getString(imageCursor.getColumnIndex(MediaStore.Images.Media.MIME_TYPE));
            int size = imageCursor.getInt(imageCursor.getColumnIndex(MediaStore.Images.Media.SIZE));
            if (!TextUtils.isEmpty(path) && size != 0 && duration != 0) {
                File file = new File(path);
                MediaItem item = new MediaItem(file, 101, mimeType, time, duration);
                // When images were loaded first (mode 400), each video is inserted by date so the
                // merged list stays newest first: dates [50, 30] and a video at 40 give index 1
                // and [50, 40, 30]. Otherwise videos are simply appended.
                if (photoItems.size() > 0) {
                    int index = findInsertIndex(allImages, item.getDateModified(), 0, allImages.size() - 1);
                    allImages.add(index, item);
                } else {
                    allImages.add(item);
                }
                videoItems.add(item);
            }
        }
        imageCursor.close();
    }

    /**
     * Either target size extra at 0 skips cropping and returns the source path directly. Otherwise
     * UCrop is started with that aspect ratio and maximum size, writing to a new millisecond-named
     * JPEG, and the outcome returns under UCrop.REQUEST_CROP.
     */
    public void startCrop(String sourcePath) {
        Intent intent = getIntent();
        int singleImageWidth = intent.getIntExtra("intent_sing_image_width", 0);
        int singleImageHeight = intent.getIntExtra("intent_sing_image_height", 0);
        if (singleImageWidth == 0 || singleImageHeight == 0) {
            ArrayList<String> photos = new ArrayList<>();
            photos.add(sourcePath);
            finishWithPhotos(photos);
        } else {
            cropSourcePath = sourcePath;
            // 记录截图之前的原图路径
            UCrop.Options options = new UCrop.Options();
            options.setToolbarColor(ContextCompat.getColor(this, R.color.title_bar_background));
            options.setStatusBarColor(ContextCompat.getColor(this, R.color.title_bar_background));
            options.setHideBottomControls(true);
            String destination = Environment.getExternalStorageDirectory() + "/Tata/Image/" + System.currentTimeMillis() + ".jpg";
            File save = new File(destination);
            FileUtils.createFile(save);

            UCrop.of(Uri.fromFile(new File(sourcePath)), Uri.fromFile(save))
                    .withAspectRatio(singleImageWidth, singleImageHeight)
                    .withMaxResultSize(singleImageWidth, singleImageHeight)
                    .withOptions(options)
                    .start(this);
        }
    }

    /**
     * Rebuilds the grid from the chosen album plus the special entries, then closes the album
     * list; if the list is still animating, toggleDirList ignores that close.
     */
    public void showAlbum(String name, ArrayList<MediaItem> items) {
        titleText.setText(name);
        shownPhotos.clear();
        shownPhotos.addAll(items);
        addSpecialItems();
        photoAdapter.notifyDataSetChanged();
        toggleDirList();
    }

    /**
     * Returns the paths with result_type 3 and the raw flag; an empty list only shows a toast.
     */
    public void finishWithPhotos(ArrayList<String> photos) {
        if (photos.size() == 0) {
            Toast.makeText(activity, "没有选择图片", Toast.LENGTH_SHORT).show();
        } else {
            Intent data = new Intent();
            data.putExtra("result_photos", photos);
            data.putExtra("result_type", 3);
            data.putExtra("result_photo_raw", rawChecked);
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    /**
     * Besides storing the flag, refreshes the grid, the selection count and the raw icon so they
     * match what the preview reports.
     */
    public void setRawChecked(boolean rawChecked) {
        this.rawChecked = rawChecked;
        photoAdapter.notifyDataSetChanged();
        checkCountText.setText(photoAdapter.getSelectedItems().size() + "");
        if (rawChecked) {
            checkIcon.setImageResource(R.mipmap.select_check);
        } else {
            checkIcon.setImageResource(R.mipmap.select_not);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored, leaving the picker open.
        if (resultCode == RESULT_OK) {
            ArrayList<String> result = null;
            switch (requestCode) {
                case UCrop.REQUEST_CROP:
                    final Uri resultUri = UCrop.getOutput(data);
                    if (resultUri != null && resultUri.getPath() != null) {
                        cropSourcePath = resultUri.getPath();
                    }
                    ArrayList<String> photos = new ArrayList<String>();
                    photos.add(cropSourcePath);
                    finishWithPhotos(photos);
                    break;
                case 300:
                    // 拍照回来，将照片路径返回
                    if (cameraFile != null) {
                        // In single-image mode the new photo goes through startCrop, like a
                        // gallery tap; otherwise it is returned at once.
                        if (mediaMode == 403) {
                            startCrop(cameraFile.getAbsolutePath());
                        } else {
                            result = new ArrayList<>();
                            result.add(cameraFile.getAbsolutePath());
                            finishWithPhotos(result);
                        }
                    } else {
                        Toast.makeText(activity, "拍摄失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 301:
                    String path = data.getStringExtra("intent_video_path");
                    int type = data.getIntExtra("intent_video_type", 0);
                    // Width and height default to 720 and 1280 when the result lacks them; the
                    // type defaults to 0, which finishWithVideo treats as a failure.
                    int videoWidth = data.getIntExtra("result_video_width", 720);
                    int videoHeight = data.getIntExtra("result_video_height", 1280);
                    finishWithVideo(path, type, videoWidth, videoHeight);
                    break;
                case 302:
                    String cutPath = data.getStringExtra("result_cut_path");
                    int cutVideoWidth = data.getIntExtra("result_video_width", 720);
                    int cutVideoHeight = data.getIntExtra("result_video_height", 1280);
                    finishWithVideo(cutPath, 1, cutVideoWidth, cutVideoHeight);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes the preview, then the album list, and only then leaves the screen.
        if (previewLayout.getVisibility() == View.VISIBLE) {
            previewLayout.hide();
            setRawChecked(previewLayout.isRaw());
        } else if (dirList.getVisibility() == View.VISIBLE) {
            toggleDirList();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_select);
        activity = this;
        StatusBarUtils.setColor(activity, Color.WHITE, true);
        // Storage access is checked before any view work because MediaLoader reads the shared
        // media store.
        int permission = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The activity finishes right after requesting, so
        // the picker must be opened again once storage access is granted.
        if (permission == PackageManager.PERMISSION_DENIED) {
            Toast.makeText(activity, "请检查存储权限", Toast.LENGTH_SHORT).show();
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
            finish();
            return;
        }
        // Order matters: readIntentExtras hides a bound view, initViews needs maxPhotos and
        // mediaMode, and the loader needs the adapters' lists and the handler.
        bindViews();
        readIntentExtras();
        initViews();
        new Thread(new MediaLoader()).start();
    }

    /**
     * Each mode registers its fixed albums before loading, so they share the lists being filled;
     * 403 loads like 401. Any other mode loads nothing but still sends both messages, so the grid
     * shows only special entries.
     */
    class MediaLoader implements Runnable {

        @Override
        public void run() {
            try {
                switch (mediaMode) {
                    case 401:
                        albums.add(new Album("所有照片", photoItems));
                        loadImages();
                        shownPhotos.clear();
                        shownPhotos.addAll(photoItems);
                        break;
                    case 402:
                        albums.add(new Album("所有视频", videoItems));
                        loadVideos();
                        shownPhotos.clear();
                        shownPhotos.addAll(videoItems);
                        break;
                    case 400:
                        albums.add(new Album("所有文件", allImages));
                        albums.add(new Album("所有照片", photoItems));
                        albums.add(new Album("所有视频", videoItems));
                        loadImages();
                        loadVideos();
                        shownPhotos.clear();
                        shownPhotos.addAll(allImages);
                        break;
                    case 403:
                        albums.add(new Album("所有照片", photoItems));
                        loadImages();
                        shownPhotos.clear();
                        shownPhotos.addAll(photoItems);
                        break;
                    default:
                        break;
                }
                // The grid is shown before folder grouping runs, so photos appear without waiting
                // for the album list.
                handler.sendEmptyMessage(0);

                groupByAlbum();
                // Empty albums are gathered first and removed afterwards, since removing from
                // albums while iterating it would throw ConcurrentModificationException.
                ArrayList<Album> tempList = new ArrayList<>();
                for (Album album : albums) {
                    if (album.getItems().size() == 0) {
                        tempList.add(album);
                    }
                }
                for (Album needRemoveAlum : tempList) {
                    albums.remove(needRemoveAlum);
                }
                handler.sendEmptyMessage(1);
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
    }
}
