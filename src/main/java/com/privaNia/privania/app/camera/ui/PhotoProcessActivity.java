/*
 * Edits the photo whose path arrives in the launching intent: it shows the photo in a GPU image
 * view under a square overlay that holds stickers and text labels, then flattens everything into
 * one bitmap and uploads it. Labels come back from a label-entry screen (request 8080) and are
 * kept in labelViews. Stickers come from a sticker picker (request 1002) and are applied through
 * StickerManager, whose static selectedIds and stickerItems this activity reads and rewrites. The
 * title bar's right button exports only once at least one sticker and one label exist. Upload is a
 * chain of messages on ProcessHandler: token response, file upload, then a request carrying the
 * tags and sticker ids, ending in a success message that closes the activity.
 */
package com.privaNia.privania.app.camera.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.telvara.R;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import com.privaNia.common.util.StringUtils;
import com.privaNia.customview.CommonTitleBar;
import com.privaNia.customview.LabelView;
import com.privaNia.customview.MyImageViewDrawableOverlay;
import com.privaNia.customview.OverlayItem;
import com.privaNia.privania.app.camera.CameraBaseActivity;
import com.privaNia.privania.app.camera.adapter.ToolBarAdapter;
import com.privaNia.privania.app.camera.sticker.StickerManager;
import com.privaNia.privania.app.model.LabelInfo;
import com.privaNia.privania.app.model.StickerItem;
import com.talsavan.telvara.activity.AddLabelActivity;
import com.talsavan.telvara.Application;
import com.talsavan.telvara.utility.ActivityLauncher;
import com.talsavan.telvara.utility.AppHelper;
import com.talsavan.telvara.utility.ImageUploadUtil;
import com.talsavan.telvara.utility.ImageUtil;
import com.talsavan.telvara.utility.PopupUtils;
import com.talsavan.telvara.utility.RemoteRequests;
import com.talsavan.telvara.utility.ToastUtil;
import com.telvara.proto.sticker.nano.StickerProto.Stickers.StickerPackage;
import com.telvara.net.proto.model.ApiProto;
import com.telvara.tatalib.util.DimenUtil;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class PhotoProcessActivity extends CameraBaseActivity {

    @BindView(R.id.title_bar)
    CommonTitleBar titleBar;

    @BindView(R.id.draw_area)
    ViewGroup drawArea;

    @BindView(R.id.tool_area)
    ViewGroup toolArea;

    @BindView(R.id.label_btn)
    TextView labelBtn;

    @BindView(R.id.sticker_btn)
    TextView stickerBtn;

    @BindView(R.id.filter_btn)
    TextView filterBtn;

    @BindView(R.id.bottom_toolbar)
    HListView bottomToolBar;

    @BindView(R.id.ll_label)
    LinearLayout llLabel;

    /**
     * Read from the intent with a default of 1; passed to the sticker picker and sent with the
     * final tag request.
     */
    private int activityId;

    /**
     * May be null, in which case initOverlay decodes nothing and the GPU view gets no image.
     */
    private String imagePath;        //当前图片路径

    /**
     * Placeholder that marks where the next label goes; it is placed on the overlay but never
     * added to labelViews, and addLabelView reads its left and top as the new label's position.
     */
    private LabelView editingLabel; // 正在编辑的label
    /**
     * Labels drawn into the export and sent as tags; promptAddLabel stops asking for more once
     * this holds five.
     */
    private List<LabelView> labelViews = new ArrayList<>();

    private MyImageViewDrawableOverlay drawableOverlay;
    private Bitmap sourceBitmap;
    private ToolBarAdapter toolBarAdapter;

    private PopupWindow mPop;
    private ProcessHandler uploadHandler;
    private String[] imagePaths; //发送到服务器的文件路径

    /**
     * Keys built for imagePaths before the upload; the first one also identifies the image in the
     * final request.
     */
    private String[] uploadTokens;

    @BindView(R.id.iv_photo)
    GPUImageView mGPUImageView;

    /**
     * Set when an overlay drag starts so that the next confirmed tap does not open label entry;
     * that tap clears it.
     */
    private boolean skipNextTap = false;
    private boolean hasPendingLabel = false;

    private Dialog progressDialog;

    /**
     * Only drag-start and delete requests do anything; the other callbacks are empty.
     */
    private MyImageViewDrawableOverlay.DrawableEventListener drawableListener = new MyImageViewDrawableOverlay.DrawableEventListener() {
        @Override
        public void onDrawableSelected(OverlayItem overlay) {

        }

        @Override
        public void onDrawableChanged(OverlayItem overlay, OverlayItem newItem) {

        }

        @Override
        public void onDrawableSingleTap(OverlayItem overlay) {
        }

        @Override
        public void onDrawableDragStart(OverlayItem overlay) {
            skipNextTap = true;
        }

        @Override
        public void onLabelDeleteRequested(final LabelView label) {
            // The placeholder cannot be deleted; for any other label a confirm popup removes it
            // from the overlay and from labelViews, so it is neither exported nor sent as a tag.
            if (!label.equals(editingLabel)) {
                String hint = getString(R.string.string_id_delete_current_label_prompted);
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PopupUtils.dismissDelayed(mPop);
                        StickerManager.removeLabel(drawableOverlay, drawArea, label);
                        labelViews.remove(label);
                    }
                };
                mPop = PopupUtils.showSingleButtonPopup(mContext, mPop, hint, titleBar, false, listener);
            }
        }
    };

    /**
     * initClickListeners later calls setOnClickListener on the same button, which replaces this
     * binding; both run the same three steps.
     */
    @OnClick(R.id.sticker_btn)
    void setLlSticker() {
        bottomToolBar.setVisibility(View.VISIBLE);
        editingLabel.setVisibility(View.GONE);
        ActivityLauncher.openStickers(this,activityId);
    }

    @OnClick(R.id.label_btn)
    void setLlLabel() {
        // Moves the placeholder to 10 px left of the overlay centre before asking for label text.
        editingLabel.setPosition(drawableOverlay.getWidth()/2 - 10, drawableOverlay.getHeight()/2);
        promptAddLabel();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_process);
        ButterKnife.bind(this);

        activityId = getIntent().getIntExtra("ikey_activity_id",1);

        imagePath = getIntent().getStringExtra("image_urls");

        // Order matters: initOverlay creates drawableOverlay and editingLabel, which
        // initClickListeners then uses, and initToolBar builds its adapter over
        // StickerManager.stickerItems after init.
        initTitleBar();
        StickerManager.init();
        initOverlay();
        initClickListeners();
        initToolBar();
    }


    private void initTitleBar() {
        titleBar.setBackground(com.jalviza.R.color.black);
        titleBar.setLeftBtnOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        titleBar.setRightBtnOnclickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                //底板标签、文字标签都没有添加，提示用户至少添加一个
                if (StickerManager.selectedIds.size() == 0 && labelViews.size() == 0) {
                    ToastUtil.showShort(R.string.PhotoProcessActivity_min_tag);
                } else if (StickerManager.selectedIds.size() == 0) {
                    ToastUtil.showShort(getString(R.string.PhotoProcessActivity_min_tag2));
                } else if (labelViews.size() == 0) {
                    ToastUtil.showShort(getString(R.string.PhotoProcessActivity_min_tag3));
                } else {
                    exportAndUpload();
                }
            }
        });
    }

    private void initOverlay() {
        if(imagePath != null){
             // Decodes the full file without down-sampling and hands it to the GPU image view.
             sourceBitmap = BitmapFactory.decodeFile(imagePath);
            mGPUImageView.setImage(sourceBitmap);
        }

        View overlay = LayoutInflater.from(this).inflate(R.layout.view_drawable_overlay, null);
        drawableOverlay = (MyImageViewDrawableOverlay)overlay.findViewById(R.id.drawable_overlay);

        // Overlay and image are both squares as wide as the screen, so they line up inside
        // drawArea.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(DimenUtil.getScreenWidth(Application.appContext), DimenUtil.getScreenWidth(Application.appContext));
        drawableOverlay.setLayoutParams(lp);
        overlay.setLayoutParams(lp);
        drawArea.addView(overlay);

        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(DimenUtil.getScreenWidth(Application.appContext), DimenUtil.getScreenWidth(Application.appContext));
        mGPUImageView.setLayoutParams(imageParams);

        // drawableOverlay has not been laid out yet in onCreate, so getWidth() still returns 0 in
        // the placement below.
        editingLabel = new LabelView(this);
        editingLabel.init();
        StickerManager.placeLabel(drawableOverlay, drawArea, editingLabel, drawableOverlay.getWidth() / 2, drawableOverlay.getWidth() / 2);
        editingLabel.setVisibility(View.INVISIBLE);
    }



    private void initClickListeners() {
        stickerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomToolBar.setVisibility(View.VISIBLE);
                editingLabel.setVisibility(View.GONE);
                ActivityLauncher.openStickers(PhotoProcessActivity.this, activityId);
            }
        });

        filterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomToolBar.setVisibility(View.VISIBLE);
                editingLabel.setVisibility(View.INVISIBLE);
                onFilterClick();
            }
        });

        drawableOverlay.setOnDrawableEventListener(drawableListener);
        drawableOverlay.setSingleTapListener(new ImageViewTouch.OnImageViewTouchSingleTapListener() {
            @Override
            public void onSingleTapConfirmed() {
                // A tap right after a drag is swallowed once; otherwise the placeholder moves to
                // the last touch point, becomes visible and label entry opens.
                if (skipNextTap) {
                    skipNextTap = false;
                } else {
                    editingLabel.setPosition((int) drawableOverlay.getmLastMotionScrollX(), (int) drawableOverlay.getmLastMotionScrollY());
                    editingLabel.setVisibility(View.VISIBLE);
					promptAddLabel();
					drawArea.postInvalidate();
                }
            }
        });
    }

    //上传点击至后台
    private void exportAndUpload() {
        // The export matches the overlay's pixel size; the filtered capture is stretched to fill
        // it, then stickers and then labels are drawn on top in that order.
        Bitmap export = Bitmap.createBitmap(drawableOverlay.getWidth(), drawableOverlay.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(export);

        RectF dst = new RectF(0, 0, drawableOverlay.getWidth(), drawableOverlay.getHeight());
        try {
            canvas.drawBitmap(mGPUImageView.capture(), null, dst, null);
        } catch (InterruptedException e) {
            e.printStackTrace();
            // If capture is interrupted, the unfiltered source bitmap is drawn instead.
            canvas.drawBitmap(sourceBitmap, null, dst, null);
        }
        StickerManager.drawOverlay(canvas, drawableOverlay);
        for (LabelView label : labelViews) {
            StickerManager.drawLabel(canvas, label);
        }
        try {
            imagePaths = new String[1];
            //保存图片
            imagePaths[0] = ImageUtil.saveBitmapWithTimestamp(export);
        } catch (Exception e) {
            // If saving fails, the method returns before the dialog is shown, so nothing is
            // uploaded.
            e.printStackTrace();
            return;
        }

        // ProcessHandler dismisses this dialog on success or on any message it does not handle as
        // an upload stage.
        progressDialog = AppHelper.createLoadingDialog(mContext, getString(R.string.operating), false);
        progressDialog.show();

        // Keys are built for the saved file, and each request carries the handler that receives
        // that stage's reply.
        uploadTokens = ImageUploadUtil.buildKeys(mContext, 5, imagePaths);
        uploadHandler = new ProcessHandler();
        RemoteRequests.submitFiles(mContext, uploadTokens, uploadHandler);
    }



    /**
     * Public with a single View parameter, the signature of an XML onClick handler; the view must
     * be a TextView, and its text is added as a type 0 label at the placeholder position without
     * the five-label check.
     */
    public void tagClick(View view) {
        TextView tvTag = (TextView) view;
        String text = tvTag.getText().toString();
        LabelInfo labelInfo = new LabelInfo(0, text);
        addLabelView(labelInfo);
    }

    private void initToolBar() {
        // The adapter shares StickerManager.stickerItems, so refilling that list in
        // onActivityResult and calling notifyDataSetChanged updates this toolbar.
        toolBarAdapter = new ToolBarAdapter(this,StickerManager.stickerItems);
        bottomToolBar.setAdapter(toolBarAdapter);
        bottomToolBar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int which, long id) {
                // The clicked position indexes the same shared list that the adapter displays.
                StickerItem item = StickerManager.stickerItems.get(which);
                StickerManager.applySticker(drawableOverlay, PhotoProcessActivity.this, item, new StickerManager.StickerSelectListener() {
                    @Override
                    public void onStickerSelected(StickerItem item) {

                    }
                });
            }
        });
    }

    private void onFilterClick() {
    }

    /**
     * Hides the placeholder and places a new label at its left and top; when both are 0 it falls
     * back to 10 px left of centre on a square of the overlay's width. Example: an overlay 1080
     * wide gives 530, 540.
     */
    private void addLabelView(LabelInfo labelInfo) {
        editingLabel.setVisibility(View.INVISIBLE);
        int x = editingLabel.getLeft();
        int y = editingLabel.getTop();
        if (x == 0 && y == 0) {
            x = drawableOverlay.getWidth() / 2 - 10;
            y = drawableOverlay.getWidth() / 2;
        }
        LabelView labelView = new LabelView(this);
        labelView.setLabelInfo(labelInfo);
        StickerManager.placeLabel(drawableOverlay, drawArea, labelView, x, y);
        labelViews.add(labelView);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

		// 8080 results become type 0 labels and 9090 results type 1; empty text adds nothing, and
		// for these two codes only the presence of data is checked, not the result code.
		if (8080 == requestCode && data != null) {
			String labelStr = data.getStringExtra("PARAM_EDIT_TEXT");
            if (StringUtils.isNotEmpty(labelStr)) {
                addLabelView(new LabelInfo(0, labelStr));
            }
        } else if (9090 == requestCode && data != null) {
            String labelStr = data.getStringExtra("PARAM_EDIT_TEXT");
            if (StringUtils.isNotEmpty(labelStr)) {
                addLabelView(new LabelInfo(1, labelStr));
            }
        } else if(requestCode == 1002&& data != null&&resultCode == 101){
            int stickerGoupPosition = data.getIntExtra("code_stickers_group_index", -1);
            int stickerPosition = data.getIntExtra("code_stickers_position", -1);

            // Sticker data comes from the shared cache, not the intent; when nothing is cached,
            // nothing happens.
            byte[] feed = AppHelper.getCommonCache().getBytes("ckey_stickers_contens");
            if (feed != null) {
                StickerPackage stickerPackage;
                try {
                    stickerPackage = StickerPackage.parseFrom(feed);
                    if (stickerPackage != null) {
                        StickerPackage.StickerGroup stickerGroup = stickerPackage.groups[stickerGoupPosition];

                        if (stickerGroup != null && stickerGroup.entries != null) {

                            // The toolbar list is replaced by every entry of the chosen group,
                            // then the picked entry is applied straight to the overlay.
                            StickerManager.stickerItems.clear();
                            for (int j = 0; j < stickerGroup.entries.length; j++) {
                                StickerItem stickerItem = new StickerItem(stickerGroup.entries[j].name,stickerGroup.entries[j].url);
                                StickerManager.stickerItems.add(stickerItem);
                            }
                            //更新数据
                            toolBarAdapter.notifyDataSetChanged();

                            //直接使用贴纸
                            StickerPackage.StickerEntry stickerEntry = stickerGroup.entries[stickerPosition];
                            StickerItem item = new StickerItem(stickerEntry.name,stickerEntry.url);

                            StickerManager.applySticker(drawableOverlay, mContext, item, new StickerManager.StickerSelectListener() {
                                @Override
                                public void onStickerSelected(StickerItem item) {
                                }
                            });

                        }
                    }


                } catch (InvalidProtocolBufferNanoException e) {
                    // Parse failures are only logged.
                    e.printStackTrace();
                }
            }
        }
    }


    @Override
    public void onBackPressed() {
        // Back goes through a confirm prompt instead of closing directly; the title bar's left
        // button calls this too.
        AppHelper.showConfirmRes(this, titleBar, R.string.are_you_sure_to_quit);
    }

    private void promptAddLabel() {
        // Caps labels at five: at that count the placeholder is hidden and no entry screen opens.
        if (labelViews.size() >= 5) {
			ToastUtil.showShort(getString(R.string.PhotoProcessActivitt_max_tag));
            editingLabel.setVisibility(View.INVISIBLE);
        } else {
			Intent intent = new Intent(mContext, AddLabelActivity.class);
			startActivityForResult(intent, 8080);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Created on the UI thread in exportAndUpload and passed to each request, so every upload
     * stage reports back here on that thread's looper.
     */
    class ProcessHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Token response: the returned names drive the actual file upload, which reports
                // back to this handler; a null obj takes no further step.
                case 1147:
                    if (msg.obj != null) {
                        ApiProto.Upload.UploadResponse response = (ApiProto.Upload.UploadResponse) msg.obj;
                        String[] names = response.tokens;

                        ImageUploadUtil.uploadImages(imagePaths, uploadTokens, names, uploadHandler);
                    }
                    break;
                // Files uploaded: collects each label's text and each selected sticker id and
                // sends them with the first key and activityId.
                case 102:
                    ImageUtil.getAbsoluteImageUrl(uploadTokens[0]);
                    String[] tags = new String[labelViews.size()];
                    for (int i = 0; i < labelViews.size(); i++){
                        LabelView view = labelViews.get(i);
                        tags[i] = view.getTagInfo().getText();
                    }
                    int[] stickIds = new int[StickerManager.selectedIds.size()];
                    for(int i = 0;i<StickerManager.selectedIds.size();i++){
                        stickIds[i] = StickerManager.selectedIds.get(i);
                    }
                    RemoteRequests.requestStringAndArrays(mContext, activityId, uploadTokens[0], tags,stickIds, uploadHandler);
                    break;

                case 1271:
                    // Final request done: dismisses the dialog and finishes with RESULT_OK.
                    ToastUtil.showShort(getString(R.string.PhotoProcessActivity_send_succ));
                    PhotoProcessActivity.this.setResult(RESULT_OK);
                    progressDialog.dismiss();
                    finish();
                    break;

                default:
                    // Any other what value is treated as a failure; when obj is a String it is
                    // shown as the error message.
                    progressDialog.dismiss();
                    if (msg.obj instanceof String) {
                        String error = (String)msg.obj;
                        ToastUtil.showShort(error);
                    }
                    break;

            }
        }
    }
}
