/*
 * Shows a user's album as a three-column grid. For the logged-in user's own album it also lets
 * them add up to nine photos and drop photos deleted in the image pager. Own albums load through
 * disableNotice and other users' albums through queryUserState. Both replies reach AlbumHandler,
 * which refills photos, rebuilds the parallel URL and id lists the pager uses, and toggles the
 * empty view. Adding photos runs from the picker result through scaling and key building on a
 * worker thread, then submitFiles, an upload with the returned tokens, updateAvatar, and a reload.
 * The handler, onActivityResult and the click listener all share these lists and arrays.
 */
package com.talsavan.telvara.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalviza.util.PhotoSelectLauncher;
import com.talsavan.telvara.R;
import com.talsavan.telvara.adapter.AlbumAdapter;
import com.talsavan.telvara.utility.ActivityLauncher;
import com.talsavan.telvara.utility.AppHelper;
import com.talsavan.telvara.utility.ImageUploadUtil;
import com.talsavan.telvara.utility.ImageUtil;
import com.talsavan.telvara.utility.RemoteRequests;
import com.talsavan.telvara.utility.ToastUtil;
import com.talsavan.telvara.widget.MyToolBarWidget;
import com.telvara.proto.social.api.SocialProtocol.AvatarRequest.AvatarBody;
import com.telvara.proto.api.model.ApiProtocol.DisableNotice.DisableNoticeResponse;
import com.telvara.protocol.profile.message.ProfileProtocol.AlbumList.AlbumListResponse;
import com.telvara.net.proto.model.ApiProto.Upload.UploadResponse;
import com.telvara.proto.user.UserProtocol.AlbumPhoto;
import com.telvara.tatalib.util.LogUtil;
import com.telvara.tatalib.util.ThreadPoolManager;
import com.telvara.tatalib.util.UserPrefs;
import com.telvara.tatalib.widget.TataGridLayoutManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ProfileAlbumActivity extends BaseActivity {

    /**
     * Upper bound handed to the picker for one selection.
     */
    private final int maxPhotos = 9;

    @BindView(R.id.my_toolbar)
    MyToolBarWidget toolbar;
    @BindView(R.id.profile_album_rv)
    RecyclerView recyclerView;
    @BindView(R.id.profile_album_no_data_fl)
    FrameLayout flEmptyLayout;
    @BindView(R.id.empty_placeholde_txt)
    TextView tvEmptyTip;

    /**
     * -1 when the extra is missing. It is compared with the logged-in id to choose own-album or
     * other-user mode.
     */
    private int hisId;

    private final int photoTypeAll = 0;
    /**
     * Passed as the pager's type argument on every open.
     */
    private final int photoTypeSingle = 1;

    private List<AlbumPhoto> photos = new ArrayList<>();
    /**
     * Photos whose ids came back from the pager, collected first and then removed from photos in
     * one step.
     */
    private List<AlbumPhoto> removedPhotos = new ArrayList<>();
    private AlbumAdapter photoAdapter;
    /**
     * Kept in the same order as photos by collectPhotoIds, so index i in both lists and in photos
     * refers to the same photo.
     */
    private ArrayList<String> photoUrls = new ArrayList<>();
    private ArrayList<Integer> photoIds = new ArrayList<>();

    /**
     * Keys from buildKeys; written on the worker thread and read later in the handler together
     * with serverUrls and selectedPaths.
     */
    private String[] uploadPaths;
    private String[] serverUrls;
    /**
     * Starts as the picker's paths and is replaced by the scaled copies before upload.
     */
    private String[] selectedPaths;

    /**
     * Set to the number of deleted ids; each 1053 or 1054 reply advances deletedCount toward it.
     */
    private int totalDeleteCount;
    private int deletedCount;

    /**
     * Built during field initialization on the thread that creates the activity, so its messages
     * are handled there.
     */
    private AlbumHandler handler = new AlbumHandler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_album);
        ButterKnife.bind(this);

        hisId = getIntent().getIntExtra("his_id", -1);

        setupToolbar();

        setupRecyclerView();

        loadAlbum();
    }

    @Override
    protected void onResume() {
    	super.onResume();
    }

    private void loadAlbum() {
        // The own album is read from the disableNotice reply (code 1033); other users' albums come
        // from the album list reply (code 1031).
        if (hisId == UserPrefs.getUserId(activity)) {
            RemoteRequests.disableNotice(activity, handler);
        } else {
            RemoteRequests.queryUserState(activity, hisId, handler);
        }
    }

    private void setupToolbar() {
        toolbar.setLeftIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void setupRecyclerView() {
        tvEmptyTip.setText(R.string.string_id_no_uploaded_photo);

        photoAdapter = new AlbumAdapter(activity, photos, hisId);

        recyclerView.setLayoutManager(new TataGridLayoutManager(activity, 3));
        recyclerView.setAdapter(photoAdapter);

        photoAdapter.setClickListener(new AlbumAdapter.AlbumClickListener() {
            @Override
            public void onItemClick(int position) {
                // In own mode the grid has an extra leading cell, so position p maps to index p -
                // 1; tapping position 2 opens photo index 1. For other users, positions map
                // directly, and the boolean after photoIds is true only for the own album.
                if (hisId == UserPrefs.getUserId(activity)) {
                    // the first cell of the own album is the add button
                    if (position == 0) {
                        // The picker opens only when shouldPromptSetting returns true.
                        if (AppHelper.shouldPromptSetting(activity, toolbar)) {
                            openPhotoPicker();
                        }
                    } else {
                        ActivityLauncher.openImagePagerForEdit(activity, photoTypeSingle, photoUrls, position - 1, photoIds, true, true);
                    }
                } else {
                    ActivityLauncher.openImagePagerForEdit(activity, photoTypeSingle, photoUrls, position, photoIds, false, true);
                }
            }
        });
    }

    private void openPhotoPicker() {
        PhotoSelectLauncher.startPhotoSelectMax(activity,maxPhotos);
    }

    class AlbumHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1031:
                    if (msg.obj != null) {
                        AlbumListResponse userState = (AlbumListResponse) msg.obj;
                        photos.clear();
                        // A null album still clears the list, so the empty state is shown rather
                        // than stale photos.
                        if (userState.album != null) {
                            photos.addAll(Arrays.asList(userState.album));
                        }
                        collectPhotoIds();
                        refreshEmptyState();
                    }
                    // Runs whether or not a payload arrived, so the loading dialog never stays up
                    // after this reply.
                    dismissDialog();
                    break;
                case 1033:
                    if (msg.obj != null) {
                        DisableNoticeResponse resp = (DisableNoticeResponse) msg.obj;
                        // A null profile leaves the current list and view untouched.
                        if (resp.profile != null) {
                            photos.clear();
                            if (resp.profile.photos != null) {
                                photos.addAll(Arrays.asList(resp.profile.photos));
                            }
                            collectPhotoIds();
                            refreshEmptyState();
                        }
                    }
                    dismissDialog();
                    break;
                case 1035:
                    // Code 1035 only triggers a fresh own-album load, which comes back as 1033.
                    RemoteRequests.disableNotice(activity, handler);
                    break;
                case 1053:
                case 1054:
                    // Both codes count, and the toast shows once when the count reaches
                    // totalDeleteCount exactly; with 3 ids it shows on the third reply. Every
                    // reply also reloads the album.
                    deletedCount++;
                    if (deletedCount == totalDeleteCount) {
                        ToastUtil.showShort(getString(R.string.ProfileAlbumActivity_all_delete));
                    }
                    RemoteRequests.disableNotice(activity, handler);
                    break;

                case 1147:
                    if (msg.obj != null) {
                        UploadResponse resp = (UploadResponse) msg.obj;
                        // The tokens are the upload targets, in the same order as selectedPaths
                        // and uploadPaths.
                        serverUrls = resp.tokens;
                        ImageUploadUtil.uploadImages(selectedPaths, uploadPaths, serverUrls, handler);
                    }
                    break;

                case 102:
                    if (msg.obj != null) {
                        // A non-null list is copied into AvatarBody.images and the loading dialog
                        // stays up for the following reply; a null payload just closes the dialog.
                        ArrayList<String> list = (ArrayList<String>) msg.obj;

                        AvatarBody req = new AvatarBody();
                        String[] photoUrls = new String[list.size()];
                        list.toArray(photoUrls);
                        req.images = photoUrls;

                        RemoteRequests.updateAvatar(activity, req, handler);
                        ToastUtil.showShort(getString(R.string.ProfileAlbumActivity_image_upload));
                    } else {
                        dismissDialog();
                    }
                    break;

                case 103:
                    if (msg.obj instanceof String) {
                        ToastUtil.showShort((String) msg.obj);
                    }
                    dismissDialog();
                    break;

                default:
                    // Any other code closes the dialog and shows the payload when it is a String.
                    dismissDialog();
                    if (msg.obj instanceof String) {
                        ToastUtil.showShort((String) msg.obj);
                    }
                    break;
            }
        }
    }

    private void refreshEmptyState() {
        // The placeholder appears only for another user's empty album; the own album always shows
        // the grid, since it holds the add cell.
        if (photos.size() == 0 && hisId != UserPrefs.getUserId(activity)) {
            flEmptyLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            flEmptyLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }

        // The adapter was built on this same photos list, so a notify is enough to redraw it.
        photoAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        switch (requestCode) {
            // back from the image pager: drop the deleted photos
            case 1:
                if (resultCode == RESULT_OK) {
                    if (intent != null) {
                        ArrayList<Integer> ids = intent.getIntegerArrayListExtra("ikey_del_image_id");
                        if (null != ids && ids.size()!=0 ) {
                            // Reset for each batch so the completion toast matches this set of
                            // deletions.
                            totalDeleteCount = ids.size();
                            deletedCount = 0;

                            // Each photo is compared against every returned id and stops at the
                            // first match.
                            for(AlbumPhoto photo: photos){
                                for (Integer id : ids) {
                                    if (id == photo.id) {
                                        removedPhotos.add(photo);
                                        break;
                                    }
                                }
                            }
                            // Removal happens after the loop, because removing while iterating
                            // over photos would break the for-each iteration.
                            photos.removeAll(removedPhotos);
                            collectPhotoIds();
                            refreshEmptyState();
                        }
                    }
                }
                break;
            // back from the photo picker: scale and upload the chosen photos
            case 503:
                if (resultCode == RESULT_OK && intent != null) {
                    ArrayList<String> result = intent.getStringArrayListExtra("result_photos");
                    selectedPaths =new String[result.size()];
                    for (int i=0;i<result.size();i++){
                        selectedPaths[i]=result.get(i);
                    }
                    showLoadingDialog(R.string.string_id_uploading, false);

                    // Scaling and key building run off the main thread; submitFiles is given the
                    // handler so its reply is handled there.
                    ThreadPoolManager.getInstance().execute(new Runnable() {

                        @Override
                        public void run() {
                            // Replaces the picked paths with scaled copies, using the limits 720
                            // and 1280.
                            selectedPaths = ImageUtil.scaleImages(selectedPaths, 720, 1280);
                            uploadPaths = ImageUploadUtil.buildKeys(activity, 3, selectedPaths);
                            RemoteRequests.submitFiles(activity, uploadPaths, handler);
                        }

                    });
                }else{
                    LogUtil.logInfo("返回列表为空");
                }
                break;
        }
    }

    private void collectPhotoIds() {
        // Rebuilds both lists from scratch each time photos changes, keeping them in step with it.
        photoUrls.clear();
        photoIds.clear();
        for (AlbumPhoto photo : photos) {
            // Stores the URL in absolute form, since the pager receives these strings directly.
            photoUrls.add(ImageUtil.getAbsoluteImageUrl(photo.url));
            photoIds.add(photo.id);
        }
    }

}
