/*
 * Runs the media picker screen. The constructor reads the media mode, tile mode and limit from the
 * intent, starts a MediaLoader scan and wires grid and folder taps. Scan results then arrive on
 * the main thread and are pushed into the adapters, with camera and video tiles inserted. Taps
 * branch on item type into preview, crop, camera capture or EventBus requests. Their results come
 * back through onActivityResult, which turns the returned data into picked photo paths, a picked
 * video or a changed selection for the view. Lists for the preview screen pass through MediaCache
 * rather than the intent.
 */
package com.jalviza.presenter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.View;

import com.jalviza.R;
import com.jalviza.adapter.DirListAdapter;
import com.jalviza.adapter.PhotoAdapter;
import com.jalviza.data.MediaLoader;
import com.jalviza.data.MediaScanCallback;
import com.jalviza.event.PhotoEvent;
import com.jalviza.model.MediaFolder;
import com.jalviza.model.MediaItem;
import com.jalviza.util.IntentKeys;
import com.jalviza.util.MediaCache;
import com.jalviza.view.PhotoPreviewActivity;
import com.jalviza.view.PhotoSelectView;
import com.telvara.tatalib.MediaConstants;
import com.telvara.tatalib.callback.ResultCallback;
import com.telvara.tatalib.util.DeviceUtils;
import com.telvara.tatalib.util.FileUtils;
import com.yalantis.ucrop.UCrop;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public class PhotoSelectPresenter implements MediaScanCallback {
    private PhotoAdapter gridAdapter;
    private DirListAdapter folderAdapter;
    private Activity activity;
    private PhotoSelectView view;
    /**
     * File the camera is told to write to; set just before the capture starts and read when
     * request 300 returns.
     */
    private File cameraFile;
    private final MediaLoader mediaLoader;
    private int maxPhotoCount;
    private int localMode;
    private int mediaMode;
    /**
     * Path of the image sent to cropping, delivered as is if the cropper gives no output.
     */
    private String currentPath;
    private boolean previewEnabled;

    public PhotoSelectPresenter(Activity activity, PhotoSelectView photoSelectView, PhotoAdapter photoAdapter, DirListAdapter dirListAdapter) {
        this.activity = activity;
        this.view = photoSelectView;
        this.gridAdapter = photoAdapter;
        this.folderAdapter = dirListAdapter;
        // Must run before the scan, which takes mediaMode as its mode.
        readIntentExtras();
        this.mediaLoader = new MediaLoader();
        this.mediaLoader.loadMedia(activity, this, this.mediaMode);
        photoAdapter.setOnPhotoClickListener(new ItemClickListener());
        dirListAdapter.setOnDirClickListener(new DirListAdapter.OnDirClickListener() {
            @Override
            public void onItemClick(View view, int position, MediaFolder folder) {
                PhotoSelectPresenter.this.setSelectedMedia(folder.getImages());
                PhotoSelectPresenter.this.view.onFolderChanged(folder.getName());
            }
        });
    }

    @Override
    public void onMediaLoaded(int status, ArrayList<MediaItem> images) {
        // images is the loader's resultList, so tiles inserted here appear in the list given to
        // the adapter.
        addPlaceholderItems();
        this.gridAdapter.setPhotos(images);
        this.view.onLoadState(0);
    }

    @Override
    public void onFolderLoaded(int status, ArrayList<MediaFolder> folders) {
        this.folderAdapter.setDirs(folders);
        this.view.onLoadState(1);
    }

    @Override
    public void onScanFinished() {
        addPlaceholderItems();
        this.view.hideProgress();
    }

    public void setPreviewEnabled(boolean previewEnabled) {
        this.previewEnabled = previewEnabled;
    }

    public void handleImagePath(String path) {
        Intent intent = this.activity.getIntent();
        // Both default to 0; if either is 0, no crop happens and the path is delivered at once.
        // Example: 400 and 300 crop to a 4:3 frame, with a result no larger than 400 by 300
        // pixels.
        int cropWidth = intent.getIntExtra("intent_sing_image_width", 0);
        int cropHeight = intent.getIntExtra("intent_sing_image_height", 0);
        if (cropWidth == 0 || cropHeight == 0) {
            ArrayList<String> arrayList = new ArrayList<>();
            arrayList.add(path);
            this.view.onPhotosPicked(arrayList);
            return;
        }
        this.currentPath = path;
        UCrop.Options options = new UCrop.Options();
        options.setToolbarColor(ContextCompat.getColor(this.activity, R.color.title_bar_background));
        options.setStatusBarColor(ContextCompat.getColor(this.activity, R.color.title_bar_background));
        options.setHideBottomControls(true);
        // The cropped file gets a millisecond timestamp name under external storage, and
        // ensureFile prepares it before the cropper writes to it.
        File file = new File(Environment.getExternalStorageDirectory() + "/Lumo/Image/" + System.currentTimeMillis() + ".jpg");
        FileUtils.ensureFile(file);
        // UCrop starts its activity with request code 69, which onActivityResult handles below.
        UCrop.of(Uri.fromFile(new File(path)), Uri.fromFile(file)).withAspectRatio(cropWidth, cropHeight).withMaxResultSize(cropWidth, cropHeight).withOptions(options).start(this.activity);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Crop result: the output path replaces currentPath when present; otherwise the
                // uncropped path is delivered.
                case 69:
                    Uri output = UCrop.getOutput(intent);
                    if (output != null && output.getPath() != null) {
                        this.currentPath = output.getPath();
                    }
                    ArrayList<String> arrayList = new ArrayList<>();
                    arrayList.add(this.currentPath);
                    this.view.onPhotosPicked(arrayList);
                    return;
                case 300:
                    // Camera result: in mode 403 the new photo goes through the crop step like a
                    // tapped image; otherwise its path is delivered directly.
                    if (this.cameraFile != null) {
                        if (this.mediaMode == 403) {
                            handleImagePath(this.cameraFile.getAbsolutePath());
                            return;
                        }
                        ArrayList<String> cameraPaths = new ArrayList<>();
                        cameraPaths.add(this.cameraFile.getAbsolutePath());
                        this.view.onPhotosPicked(cameraPaths);
                        return;
                    }
                    this.view.showMessage("", R.string.PhotoSelectActivity_camera_fail);
                    return;
                case 301:
                    // Result of the recording started through the code 1000 event; missing size
                    // extras default to 720 by 1280.
                    String videoPath = intent.getStringExtra("intent_video_path");
                    int videoType = intent.getIntExtra("intent_video_type", 0);
                    int videoWidth = intent.getIntExtra("result_video_width", 720);
                    int videoHeight = intent.getIntExtra("result_video_height", 1280);
                    this.view.onVideoPicked(videoPath, videoType, videoWidth, videoHeight);
                    return;
                case 302:
                    // Result of the video cut started through the code 1001 event, reported with
                    // type 1.
                    String cutPath = intent.getStringExtra("result_cut_path");
                    this.view.onVideoPicked(cutPath, 1, intent.getIntExtra("result_video_width", 720), intent.getIntExtra("result_video_height", 1280));
                    return;
                case 303:
                    // Preview result: MediaCache holds the selection stored by the preview screen.
                    // With the finish flag set, those items' paths are delivered as the final
                    // pick; otherwise the view gets the updated selection and the raw-image flag.
                    boolean booleanExtra = intent.getBooleanExtra(IntentKeys.rawImageKey, false);
                    ArrayList<MediaItem> selectedList = MediaCache.getSelectedList();
                    if (intent.getBooleanExtra(IntentKeys.finishKey, false)) {
                        ArrayList<String> arrayList3 = new ArrayList<>();
                        Iterator<MediaItem> it = selectedList.iterator();
                        while (it.hasNext()) {
                            arrayList3.add(it.next().getFile().getAbsolutePath());
                        }
                        this.view.onPhotosPicked(arrayList3);
                        return;
                    }
                    this.view.onSelectionChanged(selectedList, booleanExtra);
                    return;
                default:
                    return;
            }
        }
    }

    private void readIntentExtras() {
        Intent intent = this.activity.getIntent();
        // Defaults when extras are absent: an image-only scan (401), no tiles (502) and up to 9
        // photos.
        this.mediaMode = intent.getIntExtra("intent_mode_media", 401);
        this.localMode = intent.getIntExtra("intent_mode_local", 502);
        this.maxPhotoCount = intent.getIntExtra("intent_max_photo", 9);
    }

    public void setSelectedMedia(ArrayList<MediaItem> arrayList) {
        // Replaces the contents of the loader's list in place, so the adapter and later tile
        // inserts work on that same object.
        this.mediaLoader.getResultList().clear();
        this.mediaLoader.getResultList().addAll(arrayList);
        addPlaceholderItems();
        this.gridAdapter.setPhotos(this.mediaLoader.getResultList());
    }

    public void openPreview(View view, boolean fromPictures, int index, boolean rawImage) {
        ArrayList<MediaItem> pictures;
        // true previews all loaded pictures starting at index; false previews only the grid's
        // current selection.
        if (fromPictures) {
            pictures = this.mediaLoader.getPictures();
        } else {
            pictures = this.gridAdapter.getSelectedPhotos();
        }
        launchPreview(view, pictures, index, rawImage);
    }

    private void launchPreview(View view, ArrayList<MediaItem> arrayList, int index, boolean rawImage) {
        // Nothing to preview: the view shows a message and no activity starts.
        if (arrayList.size() == 0) {
            this.view.showMessage("", R.string.PhotoSelectActivity_dont_select_image);
            return;
        }
        ArrayList<MediaItem> selectedPhotos = this.gridAdapter.getSelectedPhotos();
        Intent intent = new Intent(this.activity, PhotoPreviewActivity.class);
        intent.putExtra(IntentKeys.rawImageKey, rawImage);
        intent.putExtra(IntentKeys.indexKey, index);
        intent.putExtra("intent_max_photo", this.maxPhotoCount);
        // MediaCache keeps only weak references, so the preview screen can read these lists only
        // while some other object still holds them.
        MediaCache.setPreviewList(arrayList);
        MediaCache.setSelectedList(selectedPhotos);
        // With a source view the preview opens with a clip-reveal animation from that view's
        // bounds; without one it opens plainly. Both use request 303.
        if (view != null) {
            ActivityCompat.startActivityForResult(this.activity, intent, 303, ActivityOptionsCompat.makeClipRevealAnimation(view, 0, 0, view.getWidth(), view.getHeight()).toBundle());
        } else {
            this.activity.startActivityForResult(intent, 303);
        }
    }

    class ItemClickListener implements PhotoAdapter.OnPhotoClickListener {
        ItemClickListener() {
        }

        @Override
        public void onPhotoClick(View view, int position, MediaItem item) {
            // Branches on the item's type; 102 and 103 are the tile types that addPlaceholderItems
            // inserts.
            switch (item.getType()) {
                case 100:
                    // In mode 403 a tap picks one image at once: GIFs are delivered as they are,
                    // and other images go through the crop step.
                    if (PhotoSelectPresenter.this.mediaMode == 403) {
                        if ("gif".equals(FileUtils.getImageType(item.getFile().getAbsolutePath()))) {
                            ArrayList<String> arrayList = new ArrayList<>();
                            arrayList.add(item.getFile().getAbsolutePath());
                            PhotoSelectPresenter.this.view.onPhotosPicked(arrayList);
                            return;
                        }
                        PhotoSelectPresenter.this.handleImagePath(item.getFile().getAbsolutePath());
                        return;
                    }
                    // Otherwise opens the preview over all pictures, at the tapped item's position
                    // in that list.
                    PhotoSelectPresenter.this.openPreview(view, true, PhotoSelectPresenter.this.mediaLoader.getPictures().indexOf(item), PhotoSelectPresenter.this.previewEnabled);
                    return;
                case 101:
                    // Posts code 1001 with request code 302, which matches the cut branch of
                    // onActivityResult; the item's duration travels in timestamp.
                    PhotoEvent photoEvent = new PhotoEvent();
                    photoEvent.code = 1001;
                    photoEvent.activity = PhotoSelectPresenter.this.activity;
                    photoEvent.requestCode = 302;
                    photoEvent.path = item.getFile().getAbsolutePath();
                    photoEvent.timestamp = item.getDuration();
                    EventBus.getDefault().post(photoEvent);
                    return;
                case 102:
                    DeviceUtils.requestCameraPermission(PhotoSelectPresenter.this.activity, new ResultCallback() {
                        @Override
                        public void failure() {
                            PhotoSelectPresenter.this.view.showMessage("", R.string.PhotoSelectActivity_not_permission);
                        }

                        @Override
                        public void success() {
                            try {
                                // Camera tile: after permission is granted, the capture app is
                                // told to write to a new timestamped file.
                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                PhotoSelectPresenter.this.cameraFile = new File(MediaConstants.imageDir + System.currentTimeMillis() + ".jpg");
                                Uri uri = null;
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    uri = FileProvider.getUriForFile(PhotoSelectPresenter.this.activity, PhotoSelectPresenter.this.activity.getPackageName() + ".fileprovider", PhotoSelectPresenter.this.cameraFile);
                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                } else {
                                    uri = Uri.fromFile(PhotoSelectPresenter.this.cameraFile);
                                }
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                                PhotoSelectPresenter.this.activity.startActivityForResult(intent, 300);
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                                PhotoSelectPresenter.this.view.showMessage("", R.string.PhotoSelectActivity_camera_open_fail);
                            }
                        }
                    });
                    return;
                case 103:
                    DeviceUtils.requestCameraAudioStoragePermission(PhotoSelectPresenter.this.activity, new ResultCallback() {
                        @Override
                        public void failure() {
                            PhotoSelectPresenter.this.view.showMessage("", R.string.PhotoSelectActivity_apply_camera);
                        }

                        @Override
                        public void success() {
                            // Video tile: after camera, audio and storage permission, an event
                            // with code 1000 asks for recording under request code 301, which the
                            // video branch of onActivityResult reads.
                            PhotoEvent photoEvent = new PhotoEvent();
                            photoEvent.code = 1000;
                            photoEvent.activity = PhotoSelectPresenter.this.activity;
                            photoEvent.requestCode = 301;
                            EventBus.getDefault().post(photoEvent);
                        }
                    });
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Inserts tile items into resultList: 503 puts camera at 0 and video at 1, 500 camera only,
     * 501 video at index 1 (index 0 when the list is empty), 502 none.
     */
    private void addPlaceholderItems() {
        if (this.localMode == 503) {
            // Tiles carry no file and a zero value; only their type matters, for the tap branches.
            this.mediaLoader.getResultList().add(0, new MediaItem(null, 102, 0L));
            this.mediaLoader.getResultList().add(1, new MediaItem(null, 103, 0L));
        } else if (this.localMode == 500) {
            this.mediaLoader.getResultList().add(0, new MediaItem(null, 102, 0L));
        } else if (this.localMode == 501) {
            this.mediaLoader.getResultList().add(Math.min(1, this.mediaLoader.getResultList().size()), new MediaItem(null, 103, 0L));
        } else if (this.localMode == 502) {
        }
    }
}
