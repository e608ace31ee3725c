/*
 * Lets the user attach a text tag to one face image and, depending on how the screen was opened,
 * either tags a face already on the server or uploads a local picture together with the tag. The
 * title bar's finish button picks a request from currentMode, and each network reply arrives at
 * MessageHandler as a what code that either starts the next request or ends the flow. An upload
 * runs as a chain: size check or compression, file hash, hash check on the server, upload keys and
 * tokens, the image upload, and finally the item record. After a tag or upload succeeds, the face
 * detail is fetched again and saved to the local face store on a worker thread. A FaceChangedEvent
 * is then posted and the screen closes.
 */
package com.talsavan.telvara.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.avoscloud.leanchatlib.view.MaxCharEdit;
import com.privaNia.common.util.HexUtil;
import com.talsavan.telvara.R;
import com.talsavan.telvara.event.FaceChangedEvent;
import com.talsavan.telvara.utility.ImageUploadUtil;
import com.talsavan.telvara.utility.PopupUtils;
import com.talsavan.telvara.utility.RemoteRequests;
import com.talsavan.telvara.utility.ToastUtil;
import com.talsavan.telvara.utility.AppHelper;
import com.talsavan.telvara.utility.FaceDbUtil;
import com.talsavan.telvara.utility.ImageUtil;
import com.talsavan.telvara.view.StrongFlowLayout;
import com.talsavan.telvara.widget.MyCustomTitleTextWidget;
import com.talsavan.telvara.widget.MyCustomTitleWidget;
import com.telvara.proto.face.model.FaceProto.ExpressionItem;
import com.telvara.proto.face.model.FaceProto.FaceCheck.AddCommentResponse;
import com.telvara.proto.data.face.FaceProto.FaceDetail.Response;
import com.telvara.proto.face.model.FaceProto.FaceUpload.AddNewTopicResponse;
import com.telvara.proto.feed.model.FeedProto.FeedItem;
import com.telvara.tatalib.MediaConstants;
import com.telvara.tatalib.util.ThreadPoolManager;
import com.telvara.tatalib.util.ImageLoader;
import com.telvara.tatalib.util.LogUtil;
import com.telvara.tatalib.util.KeyboardUtils;
import com.telvara.tatalib.model.MyFaceInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;

/**
 * Hosts the tag, collect and upload flow for one face image. Network replies come back to messageHandler
 * as message codes, and each code moves the flow on one step.
 */
public class AddEmotionTagActivity extends BaseActivity {
    /**
     * Intent extra key for the source type, which readIntentExtras reads with a default of 0. The
     * values 2 and 3 switch the screen into UPLOAD_CUSTOM, while 1, 5 and 6 load the image from
     * faceUrl.
     */
    public static String KEY_SOURCE_TYPE = "key_source_type";
    /**
     * Filled only when the hash check returns status 1. The same array is passed to the image
     * upload, and its first entry becomes faceUrl once code 102 arrives.
     */
    private String[] tagCandidates;//上传图片时生成的key
    @BindView(R.id.add_emotion_check_box)
    CheckBox cbUpload;
    @BindView(R.id.add_emotion_upload_ll)
    LinearLayout llUploadOption;
    /**
     * Kept in a field so the popup's own buttons can dismiss it. It is replaced each time the
     * option row is tapped while the box is checked.
     */
    private PopupWindow uploadPopup;

    // 控件
    private MyFaceInfo faceInfo;
    @BindView(R.id.title_bar)
    MyCustomTitleTextWidget titleBar;
    @BindView(R.id.add_emotion_display_iv)
    ImageView ivPic;
    @BindView(R.id.add_emotion_tag_et)
    MaxCharEdit etEmotionTag;

    @BindView(R.id.add_emotion_strong_flow_layout)
    StrongFlowLayout strongFlowLayout;

    @BindView(R.id.add_emotion_upload_tv)
    TextView tvUpload;

    @BindView(R.id.add_emotion_note_tv)
    TextView tvDes;

    // 数据
    private String faceId;
    private String faceUrl;

    // 值
    private int sourceType;
    /**
     * Compared against sourceType in readIntentExtras. The switches elsewhere use raw numbers,
     * including 5 and 6, which have no named constant.
     */
    private final int sourceTypeLocal = 1;
    private final int sourceTypeUrl = 2;
    private final int sourceTypeOther = 3;

    private final int modeLocal = 1;
    private final int modeUrl = 2;

    /**
     * Set once a tag or upload reply succeeds. It decides whether the next face-detail reply
     * (1287) is stored locally and closes the screen, or only fills the form.
     */
    private boolean hasSharedFace = false;
    private TagMode currentMode = TagMode.ADD_TAG;//当前模式

    /**
     * handleFaceResult can overwrite this with the visibility held on the server.
     */
    private int publicType = 1;//1 公开, 2 私有
    /**
     * Trimmed text of the tag box, kept in step by setEtEmotionTag. It is the tag sent with every
     * request and stored with the saved face.
     */
    private String tagText = "";
    /**
     * Holds the chip picked in the flow layout. The selection survives only while the box text
     * still equals this value.
     */
    private String lastSelectedTag = "";
    /**
     * Stays empty until message 1 hashes the local file. It is sent with the item record.
     */
    private String fileHash = "";
    /**
     * A one-element array so it can be handed to ImageUploadUtil as a path list and replaced in
     * place by the worker thread with the compressed path. After readIntentExtras the entry is
     * never null.
     */
    private String[] localPaths = new String[1];
    /**
     * Tags the server already holds for this face. It is only appended to, in handleFaceResult.
     */
    private ArrayList<String> existingTags = new ArrayList<>();

    /**
     * Created on the main thread during activity construction, so the no-argument Handler binds to
     * the main looper. Messages sent from worker threads are therefore handled on the UI thread.
     */
    private MessageHandler messageHandler = new MessageHandler();// 消息传递

    @OnClick(R.id.add_emotion_content_top_ll)
    void setContentTopLayout() {
        // Tapping the area above the input closes the soft keyboard.
        KeyboardUtils.hideKeyboardFromActivity(activity);
    }

    @OnTextChanged(value = R.id.add_emotion_tag_et, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void setEtEmotionTag() {
        // Runs after every edit, including the setText call made when a chip is picked.
        tagText = etEmotionTag.getText().toString().trim();
        //根据当前标签是否为空设置右上角按钮是否显示
        if (currentMode == TagMode.ADD_TAG) {
            // The finish button follows the text only in ADD_TAG mode. In upload mode initTitle
            // leaves it visible even with an empty tag.
            if (TextUtils.isEmpty(tagText)) {
                titleBar.getRighttext().setVisibility(View.GONE);
            } else {
                titleBar.getRighttext().setVisibility(View.VISIBLE);
            }
        }
        //标签有变化,都应去除选中状态
        if (!tagText.equals(lastSelectedTag)) {
            // A picked chip sets lastSelectedTag before setText, so the callback sees equal
            // strings and keeps the highlight. For example, picking "cat" and then typing "s"
            // gives "cats", which no longer matches, so the highlight is dropped.
            strongFlowLayout.clearSelection();
            lastSelectedTag = "";
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_emotion_tag);
        ButterKnife.bind(activity);
        // readIntentExtras must run first, because the title, the upload option, image loading and
        // the branch below all depend on the sourceType and currentMode it sets.
        readIntentExtras();
        setupTitleBar();
        initTitle();
        setupViews();
        updateUploadOptionVisibility();
        updateTagListVisibility();
        loadFaceImage();

        // A local upload has no server face yet, so it goes straight to typing. Other modes first
        // fetch the face detail, whose reply (1287) fills in the tags and the mode.
        if (currentMode == TagMode.UPLOAD_CUSTOM) {
            messageHandler.sendEmptyMessageDelayed(3, 200);//保证输入框渲染完毕
            KeyboardUtils.showKeyboard(activity, etEmotionTag);
        } else {
            RemoteRequests.fetchTopicDetail(activity, faceId, messageHandler);
        }
    }

    private void initTitle() {
        // In ADD_TAG the finish button starts hidden and appears once text is typed. In upload
        // mode it shows from the start.
        if (currentMode == TagMode.ADD_TAG) {
            titleBar.setTitle(getString(R.string.string_id_add_emotion_note));
            titleBar.getRighttext().setVisibility(View.GONE);
        } else {
            titleBar.setTitle(R.string.string_id_add_emotion);
            titleBar.getRighttext().setVisibility(View.VISIBLE);
        }
    }

    /**
     * 读取页面数据
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        faceId = intent.getStringExtra("key_face_id");
        faceUrl = intent.getStringExtra("key_face_url");
        sourceType = intent.getIntExtra(KEY_SOURCE_TYPE, 0);
        // A missing path becomes an empty string, so later code tests for emptiness rather than
        // null.
        localPaths[0] = intent.getStringExtra("key_face_local_path");
        if (localPaths[0] == null) {
            localPaths[0] = "";
        }

        // Sources 2 and 3 carry a local picture to upload. Every other value, including the
        // default 0, keeps ADD_TAG.
        if (sourceType == sourceTypeOther || sourceType == sourceTypeUrl) {
            currentMode = TagMode.UPLOAD_CUSTOM;
        }
    }

    /**
     * 标题栏
     */
    private void setupTitleBar() {
        //返回
        titleBar.setLeftButton(R.mipmap.back_blue, new MyCustomTitleWidget.LeftClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        titleBar.getRighttext().setTextColor(getResources().getColor(R.color.text_enable));
        //完成
        titleBar.setRightButton(R.string.finish, new MyCustomTitleWidget.RightClickListener() {
            @Override
            public void onClick(View v) {
                //日志
                logSubmitState();
                //模式
                if (currentMode == TagMode.COLLECT) {
                    // Each network branch shows a dialog before sending its request, and the
                    // matching reply code in MessageHandler dismisses it.
                    showOperatingDialog(false);
                    RemoteRequests.requestMomentDetail(activity, faceId, tagText, messageHandler);
                } else if (currentMode == TagMode.ADD_TAG) {
                    showOperatingDialog(false);
                    RemoteRequests.reportContent(activity, faceId, tagText, messageHandler);
                } else if (currentMode == TagMode.UPLOAD_CUSTOM) {
                    // A GIF above the 2048 limit is rejected and a smaller GIF is hashed as it is.
                    // Other readable types are compressed on a worker thread first. An empty type
                    // does nothing at all.
                    String imgType = ImageUtil.getImageType(localPaths[0]);
                    if (imgType.endsWith("gif")) {
                        showOperatingDialog(false);
                        if (ImageUtil.isFileLargerThan(localPaths[0], 2048L)) {
                            ToastUtil.showShort(getString(R.string.string_id_select_small_pic));
                            dismissDialog();
                        } else {
                            // Message 1 computes the file hash and starts the fingerprint check on
                            // the server.
                            messageHandler.sendEmptyMessage(1);
                        }
                    } else if (!TextUtils.isEmpty(imgType)) {
                        showLoadingDialog(R.string.string_id_compressing, false);
                        ThreadPoolManager.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                //压缩本地图片
                                localPaths[0] = ImageUtil.compressToSizeKb(localPaths[0], 2048);
                                LogUtil.logDebug(tag, "local_path:" + localPaths[0]);
                                // Posting back to the handler moves the hash step onto the main
                                // thread after compression. By then localPaths[0] names the
                                // compressed file, which is the one hashed and uploaded.
                                messageHandler.sendEmptyMessage(1);
                            }
                        });
                    }
                } else if (currentMode == TagMode.POSSESS_WITH_TAG) {
                    // handleFaceResult sets this mode when the user already owns the face with a
                    // tag, so finish only shows a toast.
                    ToastUtil.showShort(getString(R.string.string_id_u_have_upoaded_or_collect));
                } else if (currentMode == TagMode.ERROR) {
                    // Entered after a failed detail request (1288), so each later tap only asks
                    // the user to retry.
                    ToastUtil.showShort(getString(R.string.string_id_try_again_later));
                }
            }
        });
    }

    private void setupViews() {
        // The box allows 12 English characters, and the warning text is formatted with 6 and 12.
        etEmotionTag.setMaxEnglishCharCount(12, new MaxCharEdit.OnOutCharCountListener() {
            @Override
            public void onOutCharCount() {
                ToastUtil.showShort(getString(R.string.CreateFlashRoomInfoActivity_max_text_num2,
                        6, 12));
            }
        });

        // Upload starts as public, matching the initial publicType of 1.
        cbUpload.setChecked(true);
        llUploadOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While checked, tapping the row opens a popup, and only its first button listener
                // unchecks the box and sets type 2 (private). While unchecked, one tap sets type 1
                // (public) at once.
                if (cbUpload.isChecked()) {
                    uploadPopup = PopupUtils.showTitledPopup(activity,
                            null,
                            getString(R.string.string_id_upload_to_face_store_description),
                            titleBar,
                            false,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    uploadPopup.dismiss();
                                    cbUpload.setChecked(false);
                                    publicType = 2;
                                    LogUtil.logDebug(tag, "isPublic:" + "private");
                                }
                            },
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    uploadPopup.dismiss();
                                }
                            });
                } else {
                    cbUpload.setChecked(true);
                    publicType = 1;
                    LogUtil.logDebug(tag, "isPublic: public");
                }
            }
        });


        // Only one chip can be selected at a time.
        strongFlowLayout.setSelectType(StrongFlowLayout.SelectType.TYPE_SINGLE_SELECT);
        strongFlowLayout.setCallback(new StrongFlowLayout.TagSelectCallback() {
            @Override
            public void onTagSelected(String tag) {
                // Both fields must be set before setText, because setText fires setEtEmotionTag
                // synchronously and would otherwise clear the selection just made.
                AddEmotionTagActivity.this.tagText = tag;
                lastSelectedTag = tag;
                etEmotionTag.setText(tagText);
                etEmotionTag.setSelection(tagText.length());
            }
        });
    }

    /**
     * 上传选项
     */
    private void updateUploadOptionVisibility() {
        // Only source 3 offers the public/private choice. 1, 2, 5 and 6 hide it, and any other
        // value leaves the layout's default visibility.
        switch (sourceType) {
            case 1:
                llUploadOption.setVisibility(View.GONE);
                break;
            case 2:
                llUploadOption.setVisibility(View.GONE);
                break;
            case 3:
                llUploadOption.setVisibility(View.VISIBLE);
                break;
            case 5:
                llUploadOption.setVisibility(View.GONE);
                break;
            case 6:
                llUploadOption.setVisibility(View.GONE);
                break;
        }
    }



    /**
     * 标签
     */
    private void updateTagListVisibility() {
        // The hint text and the chips show together, and only when at least one server tag exists.
        if (existingTags == null || existingTags.size() == 0) {
            tvDes.setVisibility(View.GONE);
            strongFlowLayout.setVisibility(View.GONE);
        } else {
            tvDes.setVisibility(View.VISIBLE);
            strongFlowLayout.setVisibility(View.VISIBLE);
        }
    }

    private void loadFaceImage() {
        // Sources 1, 5 and 6 show the server image from faceUrl, and 2 and 3 show the local file.
        // Other values load no image but still refresh the chips.
        switch (sourceType) {
            case 1:
            case 5:
            case 6:
                //按url加载
                ImageLoader.loadUrlWithPlaceholder(activity, ImageUtil.getAbsoluteImageUrl(faceUrl), ivPic, MediaConstants.defaultPictureRes);
                break;
            case 3:
            case 2:
                //按本地文件加载
                if (!TextUtils.isEmpty(localPaths[0])) {
                    ImageLoader.loadFile(activity, new File(localPaths[0]), ivPic);
                }
                break;
        }
        // Called again from handleFaceResult, so it redraws the image with the url from the detail
        // and pushes the newly added tags into the layout.
        strongFlowLayout.setTags(existingTags);
    }

    /**
     * ADD_TAG is the default, UPLOAD_CUSTOM comes from the intent, and POSSESS_WITH_TAG and ERROR
     * come from detail replies.
     */
    private enum TagMode {
        UPLOAD_CUSTOM, COLLECT, ADD_TAG, POSSESS_WITH_TAG, ERROR
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AppHelper.hideSoftInputFromActivity(activity);
    }

    /**
     * Drives the flow by what code. 1 hashes the file, 1289 branches on the hash check, 1147
     * uploads with the tokens, and 102 records the uploaded item. 1275, 1277 and 1293 refetch the
     * detail, 1287 fills the form or saves, and 2 closes the screen. The other listed codes only
     * close the dialog and show the reply's text.
     */
    class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 3://显示输入框键盘
                    KeyboardUtils.showKeyboard(activity, etEmotionTag);
                    break;
                case 1:
                    // An empty path, or an empty hash from HexUtil, stops the flow here with only
                    // the dialog closed.
                    if (!TextUtils.isEmpty(localPaths[0])) {
                        //1.生成指纹
                        File fingerPrintFile = new File(localPaths[0]);
                        fileHash = HexUtil.getFileHash(fingerPrintFile);//哈希计算文件指纹
                        if (TextUtils.isEmpty(fileHash)) {
                            dismissDialog();
                        } else {
                            LogUtil.logDebug(tag, fileHash);
                            //2.指纹检测
                            RemoteRequests.fetchRadarNearby(activity, fileHash, messageHandler);
                        }
                    } else {
                        dismissDialog();
                    }
                    break;
                case 2://表情已保存
                    // Reached only after saveFaceInfo has written the local record, so listeners
                    // of the event can read the stored face.
                    EventBus.getDefault().post(new FaceChangedEvent());
                    dismissDialog();
                    AppHelper.hideSoftInputFromActivity(activity);

                    finish();
                    break;
                case 102://图片上传完成
                    // Only the first key is used, matching the single local path.
                    faceUrl = tagCandidates[0];
                    RemoteRequests.submitItemRecord(activity,
                            faceUrl,
                            tagText,
                            publicType,
                            fileHash,
                            messageHandler);
                    LogUtil.logDebug(tag, "upload:" + faceUrl + "," + tagText + "," + publicType + "," + fileHash);
                    break;
                case 1147://拿到上传凭证后上传图片
                    if (msg.obj == null) {
                        dismissDialog();
                    } else {
                        com.telvara.net.proto.model.ApiProto.Upload.UploadResponse uploadResponse = (com.telvara.net.proto.model.ApiProto.Upload.UploadResponse) msg.obj;
                        // Uploading needs tokens. A null reply or null tokens ends the flow with
                        // the dialog dismissed.
                        if (uploadResponse.tokens != null) {
                            String[] uploadTokens = uploadResponse.tokens;
                            // Paths, keys and tokens are passed as parallel arrays, and the upload
                            // reports back through the same handler.
                            ImageUploadUtil.uploadImages(localPaths,
                                    tagCandidates,
                                    uploadTokens,
                                    messageHandler);
                        } else {
                            dismissDialog();
                        }
                    }
                    break;
                case 103:
                case 1148:
                    dismissDialog();
                    if (msg.obj instanceof String) {
                        ToastUtil.showShort((String) msg.obj);
                    }
                    break;

                case 1275:
                    dismissDialog();
                    if (msg.obj != null) {
                        AddNewTopicResponse rst = (AddNewTopicResponse) msg.obj;
                        // The new id replaces faceId so that the following detail fetch and the
                        // local save refer to the uploaded face.
                        faceId = rst.faceId;
                        LogUtil.logDebug(tag, "faceId:" + faceId);
                        ToastUtil.showShort(getString(R.string.string_id_uploaded_suc_goto_chat));
                        RemoteRequests.fetchTopicDetail(activity, faceId, messageHandler);
                        hasSharedFace = true;//上传了表情
                    }
                    break;

                case 1276:
                case 1278:
                case 1290:
                case 1294:
                    dismissDialog();
                    if (msg.obj instanceof String) {
                        ToastUtil.showShort((String) msg.obj);
                    }
                    break;

                case 1277:
                    dismissDialog();
                    ToastUtil.showShort(getString(R.string.string_id_collect_suc_goto_chat));
                    RemoteRequests.fetchTopicDetail(activity, faceId, messageHandler);
                    hasSharedFace = true;
                    break;

                case 1287://表情详情
                    dismissDialog();
                    if (msg.obj != null) {
                        Response rst = (Response) msg.obj;
                        // After a successful submit the detail is stored locally and the screen
                        // closes. On the first load it only fills the form.
                        if (hasSharedFace) {
                            saveFaceInfo(rst);
                        } else {
                            handleFaceResult(rst);
                        }
                    }
                    break;
                case 1288:

                    dismissDialog();
                    if (msg.obj instanceof String) {
                        ToastUtil.showShort((String) msg.obj);
                    }
                    // Later finish taps show a retry toast instead of sending a request.
                    currentMode = TagMode.ERROR;
                    break;
                case 1289://指纹检测结果
                    if (msg.obj == null) {
                        dismissDialog();
                    } else {
                        AddCommentResponse rst = (AddCommentResponse) msg.obj;
                        if (rst.status == 1) {//images no exist
                            LogUtil.logDebug(tag, "no_image");
                            // Status 1 means a full upload. Keys are built for the local path and
                            // sent, and tagCandidates keeps them for the upload and for code 102.
                            tagCandidates = ImageUploadUtil.buildKeys(activity,
                                    6,
                                    localPaths);
                            RemoteRequests.submitFiles(activity,
                                    tagCandidates,
                                    messageHandler);
                        } else if (rst.status == 2) {
                            LogUtil.logDebug(tag, "already_have");
                            // Status 2 skips the upload. The url the server returned for this hash
                            // is recorded directly with the tag and visibility.
                            faceUrl = rst.url;
                            RemoteRequests.submitItemRecord(activity,
                                    faceUrl,
                                    tagText,
                                    publicType,
                                    fileHash,
                                    messageHandler);
                            LogUtil.logDebug(tag, "upload:" + faceUrl + "," + tagText + "," + publicType + "," + fileHash);
                        } else if (rst.status == 3) {
                            // Status 3 ends the flow. Only sources 2 and 3 get a toast, and other
                            // sources just close the dialog.
                            LogUtil.logDebug(tag, "hava_but_no_passed");
                            dismissDialog();
                            switch (sourceType) {
                                case 3:
                                case 2:
                                    ToastUtil.showShort(getString(R.string.string_id_uploaded_img_not_passed));
                                    break;
                            }
                        }
                    }
                    break;
                case 1293:
                    dismissDialog();
                    ToastUtil.showShort(getString(R.string.string_id_add_note_suc_goto_chat));
                    RemoteRequests.fetchTopicDetail(activity, faceId, messageHandler);
                    hasSharedFace = true;//上传了标签,应更新面板保存标签
                    break;
            }
        }
    }

    /**
     * Fills the form from the first detail reply. The url and visibility come from the face, and
     * the user's first own tag prefills tagText. Status 1 or 2 with a non-empty tag switches to
     * POSSESS_WITH_TAG.
     */
    private void handleFaceResult(Response rst) {
        if (rst != null) {
            if (rst.face != null) {
                faceUrl = rst.face.url;
                publicType = rst.face.publicType;
            }
            if (rst.myTags != null && rst.myTags.length > 0) {
                tagText = rst.myTags[0];
            }
            if ((rst.status == 1 || rst.status == 2) && !TextUtils.isEmpty(tagText)) {
                currentMode = TagMode.POSSESS_WITH_TAG;
            }
            if (rst.face != null && rst.face.tags != null && rst.face.tags.length > 0) {
                // Tags are appended to existingTags rather than replacing them.
                existingTags.addAll(Arrays.asList(rst.face.tags));
                LogUtil.logArray(tag, rst.face.tags);
            } else {
                // With no server tags there are no chips to pick, so the keyboard opens for
                // typing.
                messageHandler.sendEmptyMessageDelayed(3, 200);//自动显示输入标签框
            }
            updateTagListVisibility();
            loadFaceImage();//有无标签都应加载图片
        }
    }

    /**
     * Writes to the local face database on a worker thread, then posts message 2 so the event, the
     * dialog and finish all run on the main thread.
     */
    private void saveFaceInfo(final Response rst) {
        if (rst != null && rst.face != null) {
            final ExpressionItem faceItem = rst.face;
            // Seconds since the epoch, cast to int. A new record uses the same value for both of
            // its time fields.
            final int timestamp = (int) (System.currentTimeMillis() / 1000);
            ThreadPoolManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // In ADD_TAG mode the stored record is looked up by faceId and only its tag
                    // and update time change. Other modes build a fresh record from the detail
                    // with order index 0.
                    if (currentMode == TagMode.ADD_TAG) {
                        faceInfo = FaceDbUtil.findFace(faceId);
                        faceInfo.setTag(tagText);
                        faceInfo.setUpdateTime(timestamp);
                    } else {
                        faceInfo = new MyFaceInfo(faceItem.faceId,
                                faceItem.groupId,
                                faceItem.url,
                                0L,
                                faceItem.status,
                                timestamp,
                                timestamp,
                                tagText);
                    }
                    FaceDbUtil.saveFace(faceInfo);
                    LogUtil.logDebug(tag, faceInfo.getFaceId()
                            + "," + faceInfo.getGroupId()
                            + "," + faceInfo.getFaceUrl()
                            + "," + faceInfo.getOrderIndex()
                            + "," + faceInfo.getStatus()
                            + "," + faceInfo.getUpdateTime()
                            + "," + faceInfo.getTag());
                    messageHandler.sendEmptyMessage(2);
                }
            });

        }
    }

    private void logSubmitState() {
        // Logs url, tag, visibility and hash before any finish action, matching the format of the
        // upload log lines.
        LogUtil.logDebug(tag, faceUrl + "," + tagText + "," + publicType + "," + fileHash);
    }
}
