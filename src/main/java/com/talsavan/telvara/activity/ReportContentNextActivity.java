/*
 * Second report step: collects an optional text description and up to nine screenshots, then sends
 * a ReportRequest after the user confirms. On confirmation a loading dialog opens. With images,
 * uploadImages builds upload keys and calls RemoteRequests.submitFiles. ReportHandler then stores
 * the returned tokens in serverUrls and calls uploadFiles, whose own handler calls sendReport.
 * Without images, sendReport runs directly. previewImages feeds the grid adapter and the upload
 * step; a trailing add-tile entry is recognised by a positive resource id.
 */
package com.talsavan.telvara.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.ScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalviza.util.PhotoSelectLauncher;
import com.telvara.proto.report.model.ReportProto.ContentReport.ReportRequest;
import com.telvara.proto.feed.model.FeedProto.FeedItem;
import com.talsavan.telvara.R;
import com.talsavan.telvara.utility.ActivityLauncher;
import com.talsavan.telvara.utility.AppHelper;
import com.talsavan.telvara.utility.ImageUploadUtil;
import com.talsavan.telvara.utility.ImageUtil;
import com.talsavan.telvara.utility.PopupUtils;
import com.talsavan.telvara.utility.RemoteRequests;
import com.talsavan.telvara.utility.ToastUtil;
import com.talsavan.telvara.widget.MyToolBarWidget;
import com.telvara.tatalib.adapter.PreviewAdapter2;
import com.telvara.tatalib.model.PreviewImage;
import com.telvara.tatalib.util.EmptyChecks;
import com.telvara.tatalib.util.LogUtil;
import com.telvara.tatalib.widget.TataGridLayoutManager;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

/**
 * 继续举报：举报原因描述、截图
 */
public class ReportContentNextActivity extends BaseActivity {
    @BindView(R.id.title_bar) MyToolBarWidget titleBar;

    @BindView(R.id.report_img_panel) RecyclerView reportImgRv;
    @BindView(R.id.et_report_description) EditText reportDescription;
    @BindView(R.id.report_scrool_view) ScrollView reportScroolView;

    /**
     * The handler reaches this activity only through a soft reference and drops messages once that
     * reference is cleared.
     */
    private ReportHandler reportHandler = new ReportHandler(this);
    private PreviewAdapter2 adapter;
    /**
     * Holds the selected images, followed by addImage while fewer than nine are selected.
     * localPathList holds the same paths without the tile, so for image entries index i matches in
     * both lists.
     */
    private ArrayList<PreviewImage> previewImages = new ArrayList<>();
    private String[] localPaths;
    private String[] imagePaths;
    private String[] serverUrls;
    private ArrayList<String> localPathList = new ArrayList<>();
    /**
     * One shared add-tile instance, marked only by its resource id, and appended to or removed
     * from previewImages as needed.
     */
    private PreviewImage addImage = new PreviewImage();
    /**
     * Count of real images, excluding the add tile; recomputed on every refreshImages call and
     * used for the picker limit, the upload and the Back check.
     */
    private int imageCount;
    // 接收到的参数
    private int userId = 0; //被举报者ID
    private String msgId; // 被举报的动弹或评论id
    private int handleType = 0;
    private int contentId = 0; //被举报内容的id
    private String reason;   //被举报的原因
    private PopupWindow popupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_content_next);
        ButterKnife.bind(this);
        initViews();
        parseIntent();
    }

    private void parseIntent() {
        Intent intent = getIntent();
        userId = intent.getIntExtra("report_intent_userid", 0);
        handleType = intent.getIntExtra("report_intent_handletype", 0);
        contentId = intent.getIntExtra("report_intent_contentid", 0);
        msgId = intent.getStringExtra("report_intent_msgid");
        reason = intent.getStringExtra("report_intent_reason");

        // Same target check as the reason screen, applied again because this screen reads the
        // extras on its own.
        if (handleType == 0 || (contentId == 0 && TextUtils.isEmpty(msgId))) {
            ToastUtil.showShort(getResources().getString(R.string.report_info_error));
            finish();
        }
    }

    private void initViews() {
        titleBar.setLeftIconClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                onBackPressed();
            }
        });

        addImage.setResId(R.mipmap.report_plus_image);

        TataGridLayoutManager layoutManager = new TataGridLayoutManager(activity, 3);
        reportImgRv.setLayoutManager(layoutManager);
        adapter = new PreviewAdapter2(activity, previewImages, 0);
        // Called with null before the listeners are set, only to put the add tile into the empty
        // grid.
        refreshImages(null);
        adapter.setItemClickListener(previewListener);
        adapter.setDeleteClickListener(deleteListener);

        // Item width for a three-column grid, matching the column count of the layout manager
        // above.
        int itemWidth = ImageUtil.calcColumnItemWidth(activity, 3, R.dimen.basic_activity_margin, R.dimen.basic_activity_margin_quarter);
        adapter.setItemWidth(itemWidth);
        adapter.setItemBottomMargin(getResources().getDimensionPixelSize(R.dimen.basic_activity_margin_quarter));
        reportImgRv.setAdapter(adapter);
    }

    /**
     * Removes the trailing add tile, appends new paths until the total reaches nine, recounts,
     * then re-adds the tile if there is room. Example: with 7 images and the picker returning 4
     * paths, 2 are appended, imageCount becomes 9, no tile is added, and the other 2 paths are
     * dropped.
     */
    private void refreshImages(ArrayList<String> pathList) {
        if(previewImages.size() > 0 && previewImages.get(previewImages.size()-1).getResId() > 0) {
            previewImages.remove(previewImages.size() - 1);
        }
        if(EmptyChecks.isNotEmpty(pathList)) {
            for (int i = 0; i < pathList.size() && previewImages.size() < 9; i++) {
                PreviewImage image = new PreviewImage();
                image.setLocalPath(pathList.get(i));
                previewImages.add(image);
                localPathList.add(pathList.get(i));
            }
        }
        imageCount = previewImages.size();

        // 超长时最后一张不显示加号
        if(imageCount >= 0 && imageCount < 9) {
            previewImages.add(addImage);
        }
        adapter.setImages(previewImages);
    }

    private PreviewAdapter2.OnItemClickListener previewListener = new PreviewAdapter2.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            // A tap on the add tile opens the picker limited to the free slots (3 images allow 6
            // more). A tap on an image opens the editing pager on localPathList at that position,
            // which matches because images come before the tile.
            if(adapter.getImage(position).getResId() > 0) {
                PhotoSelectLauncher.startPhotoSelectMax(activity, 9-imageCount);
            }
            else {
                ActivityLauncher.openImagePagerForEdit(
                        activity, 0, localPathList, position,
                        null, false, false);
            }
        }
    };

    private PreviewAdapter2.OnItemClickListener deleteListener = new PreviewAdapter2.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            // Taps on the add tile are ignored. For an image, the same index is removed from both
            // lists to keep them aligned, and the refresh re-adds the tile if the count drops
            // below nine.
            if(adapter.getImage(position).getResId() <= 0) {
                previewImages.remove(position);
                localPathList.remove(position);
                refreshImages(null);
            }
        }
    };

    /**
     * Copies the first imageCount local paths, which excludes the add tile at the end, then builds
     * upload keys into imagePaths. The server's reply arrives in ReportHandler, not here.
     */
    private void uploadImages() {
        if(EmptyChecks.isNotEmpty(previewImages)) {
            localPaths = new String[imageCount];
            for (int i = 0; i < imageCount && i < 9; i++) {
                localPaths[i] = previewImages.get(i).getLocalPath();
            }
            // 请求服务器返回图片上传的文件路径
            imagePaths = ImageUploadUtil.buildKeys(activity, 1, localPaths);
            RemoteRequests.submitFiles(activity, imagePaths, reportHandler);
        } else {
            sendReport();
        }
    }

    /**
     * Runs after ReportHandler has set serverUrls. Code 102 from the upload handler continues to
     * sendReport; code 103 closes the dialog and shows the failure toast; other codes are ignored.
     */
    private void uploadFiles() {
        if(EmptyChecks.isNotEmpty(localPaths)) {
            ImageUploadUtil.uploadImages(localPaths, imagePaths, serverUrls, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    switch(msg.what) {
                        case 102:
                            sendReport();
                            break;
                        case 103:
                            dismissDialog();
                            ToastUtil.showShort(getString(R.string.ReportContentNextActivity_commit_fail));
                            break;
                        default:
                            break;
                    }
                    super.handleMessage(msg);
                }
            });
        } else {
            sendReport();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 503 returns picked paths under "result_photos". They are merged through
            // refreshImages, so the nine-image limit still applies, and then the page scrolls to
            // its bottom.
            case 503:
                if (resultCode == RESULT_OK && data != null) {
                    ArrayList<String> pathList = data.getStringArrayListExtra("result_photos");
                    refreshImages(pathList);
                    reportScroolView.fullScroll(ScrollView.FOCUS_DOWN);
                } else {
                    LogUtil.logInfo("返回列表为空");
                }
                break;
            default:
                break;
        }
    }

    @OnClick(R.id.submit_button) void submitReport() {
        showSubmitDialog();
    }

    private void showSubmitDialog() {
        popupWindow = PopupUtils.showSingleButtonPopup(this, null,
                getString(R.string.sure_to_report),
                titleBar, true, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The confirm popup is dismissed before the loading dialog shows.
                        // imageCount decides between the upload chain and sending the report at
                        // once.
                        PopupUtils.dismissDelayed(popupWindow);

                        showLoadingDialog(getString(R.string.submiting), true);
                        if(imageCount > 0) {
                            uploadImages();
                        } else {
                            sendReport();
                        }
                    }
                });
    }

    /**
     * Optional fields are set only when present. The description is trimmed, so text made only of
     * spaces is left out. imagePaths stays unset when no upload took place. The server's reply
     * goes to ReportHandler.
     */
    private void sendReport() {
        ReportRequest request = new ReportRequest();
        request.userId = userId;
        request.handleType = handleType;
        request.contentId = contentId;
        if (msgId != null) {
            request.msgId = msgId;
        }
        request.reason = reason;

        String description = reportDescription.getText().toString().trim();
        if(EmptyChecks.isNotEmpty(description)) {
            request.description = description;
        }

        if(EmptyChecks.isNotEmpty(imagePaths)) {
            request.imagePaths = imagePaths;
        }
        RemoteRequests.reportContent(activity, request, reportHandler);
    }

    /**
     * Closes at once only when the description is empty and no image is selected; otherwise it
     * asks for confirmation. The check here is untrimmed, so spaces alone count as content.
     */
    @Override
    public void onBackPressed() {
        AppHelper.hideSoftInputFromActivity(activity);
        if(TextUtils.isEmpty(reportDescription.getText().toString()) && imageCount <= 0) {
            finish();
        }
        else {
            AppHelper.showQuitConfirm(this, titleBar);
        }
    }

    static class ReportHandler extends Handler {
        private SoftReference<ReportContentNextActivity> activityRef;
        public ReportHandler(ReportContentNextActivity activity) {
            activityRef = new SoftReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // If the soft reference has been cleared, every message is dropped without touching
            // any view.
            ReportContentNextActivity activity = activityRef.get();
            if(activity != null) {
                switch (msg.what) {
                    case 1147:
                        // This message carries an UploadResponse, whose tokens become serverUrls
                        // for the per-file upload step.
                        com.telvara.net.proto.model.ApiProto.Upload.UploadResponse response = (com.telvara.net.proto.model.ApiProto.Upload.UploadResponse) msg.obj;
                        activity.serverUrls = response.tokens;
                        activity.uploadFiles();
                        break;
                    case 1148:
                        activity.dismissDialog();
                        // This branch toasts only when the payload is a String. The next two
                        // branches call toString on the payload, so they expect a non-null obj.
                        if (msg.obj instanceof String) {
                            ToastUtil.showShort((String) msg.obj);
                        }
                        break;
                    case 1038:
                        activity.dismissDialog();
                        ToastUtil.showShort(msg.obj.toString());
                        break;
                    case 1037:
                        activity.dismissDialog();
                        ToastUtil.showShort(msg.obj.toString());
                        // Only this code closes the screen after showing its message.
                        activity.finish();
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
