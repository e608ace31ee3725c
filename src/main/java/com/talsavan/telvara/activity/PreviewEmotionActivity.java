/*
 * Previews one face image, shows its own tag and its public tags, and lets the user add it or
 * report it. onCreate reads the face id and url from the intent, shows a dialog and starts a
 * detail request whose reply reaches EmotionHandler on the main thread. When the detail arrives,
 * the handler stores the result type, the tags and the face info, then calls updateViewState and
 * bindEmotionInfo in that order. The add button starts a second request; when the success message
 * arrives, the handler reopens the preview, saves the face locally on a worker thread and
 * finishes.
 */
package com.talsavan.telvara.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telvara.proto.data.face.FaceProto;
import com.telvara.tatalib.MediaConstants;
import com.telvara.tatalib.util.ImageLoader;
import com.telvara.tatalib.util.LogUtil;
import com.telvara.tatalib.util.ThreadPoolManager;
import com.talsavan.telvara.R;
import com.talsavan.telvara.utility.ActivityLauncher;
import com.talsavan.telvara.utility.FaceDbUtil;
import com.talsavan.telvara.utility.ImageUtil;
import com.talsavan.telvara.utility.PopupUtils;
import com.talsavan.telvara.utility.PopupUtils.MenuItem;
import com.talsavan.telvara.utility.RemoteRequests;
import com.talsavan.telvara.utility.ToastUtil;
import com.talsavan.telvara.view.StrongFlowLayout;
import com.talsavan.telvara.widget.MyToolBarWidget;
import com.telvara.tatalib.model.MyFaceInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PreviewEmotionActivity extends BaseActivity {

    /**
     * Name of the int extra read by readIntentExtras, which defaults to 2 when the extra is
     * absent; a value of 1 hides the attract-user row and selects code 6 in updateViewState.
     */
    public static String keySourceType = "key_source_type";

    @BindView(R.id.my_toolbar)
    MyToolBarWidget toolbar;

    @BindView(R.id.preview_emotion_display_iv)
    ImageView ivPic;

    @BindView(R.id.preview_emotion_my_tag_tv)
    TextView tvMyTag;

    @BindView(R.id.preview_emotion_add_btn)
    Button btnAdd;

    @BindView(R.id.preview_emotion_attract_user_add_rl)
    View ivAttractUserAddRl;

    @BindView(R.id.preview_emotion_public_tag_title_tv)
    TextView tvPublicTagTitle;

    @BindView(R.id.preview_emotion_strong_flow_layout)
    StrongFlowLayout strongFlowLayout;

    /**
     * Set first from the intent, then faceUrl and the owner id are replaced by the values in the
     * detail response.
     */
    private String faceId;
    private String faceUrl;
    private int resultType;
    private String myTag;

    /**
     * Declared final with constant initializers, which lets updateViewState use them as case
     * labels when comparing against the response type.
     */
    private final int tagTypeOne = 1;
    private final int tagTypeTwo = 2;
    private final int tagTypeThree = 3;
    private final int tagTypeFour = 4;

    /**
     * Filled from the response's public tags and passed to strongFlowLayout; when it is empty,
     * both the tag title and the flow layout are hidden.
     */
    private ArrayList<String> publicTags = new ArrayList<>();
    /**
     * Stays 0 until the detail response arrives, so a report sent before then carries 0 as the
     * user id.
     */
    private int faceUserId;

    /**
     * Created during field initialisation, which happens on the thread that builds the activity,
     * so handleMessage runs on that thread's looper and can touch views.
     */
    private EmotionHandler emotionHandler = new EmotionHandler();
    private FaceProto.FaceInfo faceInfo;
    private MenuItem reportItem;
    private List<MenuItem> menuItems = new ArrayList<>();

    private int sourceType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_emotion);
        // Binding must come after setContentView, because the bound views are looked up in the
        // layout that call inflates.
        ButterKnife.bind(activity);

        // The extras are read before the request because faceId is sent with it, and sourceType
        // decides whether the row below is shown.
        readIntentExtras();
        initToolbar();
        strongFlowLayout.setSelectType(StrongFlowLayout.SelectType.TYPE_NON_SELECT);

        if (sourceType == 1){
            ivAttractUserAddRl.setVisibility(View.GONE);
        }else {
            ivAttractUserAddRl.setVisibility(View.VISIBLE);
        }

        // The dialog stays up until the handler receives the detail reply or the failure reply,
        // and both of those cases dismiss it.
        showDefaultOperatingDialog();
        RemoteRequests.fetchTopicDetail(activity, faceId, emotionHandler);
    }

    @OnClick(R.id.preview_emotion_add_btn)
    void setBtnAdd(){
        // The outcome arrives as a message on emotionHandler: one message shows a success toast
        // and finishes, another shows a failure toast.
        RemoteRequests.requestMomentDetail(activity, faceId, "", emotionHandler);
    }

    @OnClick(R.id.preview_emotion_attract_user_add_rl)
    void setIvAttractUserAdd(){
        startActivity(new Intent(activity, ExpressionMainActivity.class));
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        faceId = intent.getStringExtra("key_face_id");
        faceUrl = intent.getStringExtra("key_face_url");
        sourceType = intent.getIntExtra(keySourceType, 2);
    }

    private void initToolbar() {
        toolbar.setLeftIconAndClickListener(R.drawable.blue_back_selector, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Built once; each tap on the more icon clears menuItems and adds it again, so the bottom
        // menu always holds exactly this one entry.
        reportItem = new MenuItem(getString(R.string.report), new MenuItem.Action() {
            @Override
            public void execute() {
                ActivityLauncher.reportContentWithMsg((Context) activity, faceUserId,
                        6, faceId);
            }
        });
        toolbar.setFuncIconAndClickListener(R.drawable.grey_more_selector, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                menuItems.clear();
                menuItems.add(reportItem);
                PopupUtils.showBottomMenu(activity, menuItems, toolbar);
            }
        });
    }

    /**
     * The result type and myTag decide the buttons. For example, with type 2 and no tag on a
     * screen opened with sourceType 2, it reopens the preview with code 5 and finishes; with type
     * 2 and a tag, it shows the tag and hides the add button; with type 3 or any unlisted type, it
     * shows the add button.
     */
    private void updateViewState() {
        switch (resultType) {
            case tagTypeOne:
            case tagTypeTwo:
            case tagTypeFour:
                if (TextUtils.isEmpty(myTag)) {  // no own tag yet: hand over to the preview with a result code
                    // Code 6 when the screen was opened with sourceType 1, and 5 otherwise, so the
                    // reopened preview knows which entry path was taken.
                    int code;
                    if (sourceType == 1){
                        code = 6;
                    }else {
                        code = 5;
                    }
                    ActivityLauncher.openPreviewEmotion(activity, faceId, faceUrl, code);
                    finish();
                } else {
                    toolbar.setFuncIconStatus(0f);
                    tvMyTag.setVisibility(View.VISIBLE);
                    btnAdd.setVisibility(View.GONE);
                }
                break;
            case tagTypeThree:
            default:
                // Type 3 and unknown types both fall through to this branch, which hides the
                // own-tag text and shows the add button.
                toolbar.setFuncIconStatus(1f);
                tvMyTag.setVisibility(View.GONE);
                btnAdd.setVisibility(View.VISIBLE);
                break;
        }

        // The tag title is shown only when there is at least one public tag to list beneath it.
        if (publicTags == null || publicTags.size() == 0) {
            tvPublicTagTitle.setVisibility(View.GONE);
            strongFlowLayout.setVisibility(View.GONE);
        } else {
            tvPublicTagTitle.setVisibility(View.VISIBLE);
            strongFlowLayout.setVisibility(View.VISIBLE);
        }
    }

    class EmotionHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1277:
                    ToastUtil.showShort(R.string.ChatActivity_add_succ);

                    ActivityLauncher.openPreviewEmotion(activity, faceId, faceUrl,
                            1);

                    // The database write runs on a pool thread, off the UI thread. It reads
                    // faceInfo when it runs and does nothing if no detail reply ever set it.
                    ThreadPoolManager.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            if (faceInfo != null) {
                                // Seconds since the epoch, narrowed to int, used for both time
                                // arguments of MyFaceInfo.
                                int createTime = (int) (System.currentTimeMillis() / 1000L);
                                FaceDbUtil.saveFace(new MyFaceInfo(faceInfo.id, "",
                                        faceInfo.url, 0L, faceInfo.extra, createTime, createTime, ""));
                            }
                        }
                    });
                    // The activity finishes straight after queuing the save, so the save does not
                    // depend on this screen staying open.
                    PreviewEmotionActivity.this.finish();
                    break;

                case 1278:
                    ToastUtil.showShort(R.string.ChatActivity_add_fail);
                    break;

                case 1287:
                    dismissDialog();
                    if (msg.obj != null) {
                        FaceProto.FaceDetail.Response resultObj = (FaceProto.FaceDetail.Response) msg.obj;
                        // The response type is stored first so that the type-4 check below and
                        // updateViewState both see the new value.
                        resultType = resultObj.type;
                        if (resultObj.myTags != null && resultObj.myTags.length > 0) {
                            // Only the first of the user's own tags is kept; when there are none,
                            // myTag keeps its earlier value.
                            myTag = resultObj.myTags[0];
                        }
                        if (resultObj.faceInfo != null) {
                            faceInfo = resultObj.faceInfo;
                            faceUrl = resultObj.faceInfo.url;
                            faceUserId = resultObj.faceInfo.userId;
                            if (resultObj.faceInfo.publicTags != null && resultObj.faceInfo.publicTags.length > 0) {
                                publicTags.addAll(Arrays.asList(resultObj.faceInfo.publicTags));
                                // For type 4, the first public tag replaces myTag, so
                                // updateViewState shows that tag instead of reopening the preview.
                                if (resultType == tagTypeFour) {
                                    myTag = resultObj.faceInfo.publicTags[0];
                                }
                            } else {
                                LogUtil.logDebug(tag, "no_public_tag");
                            }
                        }
                        // updateViewState may reopen the preview and call finish, yet
                        // bindEmotionInfo still runs afterwards on this activity.
                        updateViewState();
                        bindEmotionInfo();
                    }
                    break;

                case 1288:
                    dismissDialog();
                    // The failure toast appears only when the message carries a String, so other
                    // payloads are ignored after the dialog is dismissed.
                    if (msg.obj instanceof String) {
                        ToastUtil.showShort((String) msg.obj);
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * faceUrl is passed through ImageUtil.getAbsoluteImageUrl before loading, and the default
     * picture is shown until the image loads. A null myTag leaves the tag text empty.
     */
    private void bindEmotionInfo() {
        ImageLoader.loadUrlWithPlaceholder(activity, ImageUtil.getAbsoluteImageUrl(faceUrl),
                ivPic, MediaConstants.defaultPictureRes);
        tvMyTag.setText(myTag);
        strongFlowLayout.setTags(publicTags);
    }

}
