/*
 * Shows a user or group QR card and prepares a shareable image of it. onCreate reads the extras,
 * styles two layouts (the on-screen card and the share layout), builds the six share options and
 * starts the QR request. The QR code is handled in steps. Handler code 1007 carries the URL, and
 * loadQrCode loads it into both image views. When the share copy is ready, msgQrLoaded is sent;
 * the handler waits 1000 ms, and saveShareImage snapshots the share layout, saves it and posts
 * msgSaved with the file path. The handler then passes that path to the adapter. Code 1008 shows
 * error text.
 */
package com.talsavan.telvara.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.talsavan.telvara.R;
import com.talsavan.telvara.adapter.QRCodeDetailAdapter;
import com.talsavan.telvara.model.IconDesModel;
import com.talsavan.telvara.utility.ImageUtil;
import com.talsavan.telvara.utility.RemoteRequests;
import com.talsavan.telvara.utility.ScreenSize;
import com.talsavan.telvara.utility.ToastUtil;
import com.talsavan.telvara.view.TitleView;
import com.talsavan.telvara.widget.MyToolBarWidget;
import com.telvara.proto.client.api.ApiMessages;
import com.telvara.tatalib.util.ImageLoader;
import com.telvara.tatalib.util.LogUtil;
import com.telvara.tatalib.util.UserPrefs;
import com.telvara.tatalib.widget.TataGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 二维码名片页面
 */
public class QRCodeDetailActivity extends BaseActivity {


    /*控件对象*/
    @BindView(R.id.my_toolbar)
    MyToolBarWidget toolbar;
    @BindView(R.id.title_view)
    TitleView titleView;
    @BindView(R.id.user_self_qrcode_avatar_iv)
    ImageView ivAvatar;
    @BindView(R.id.user_self_qrcode_img_fl)
    FrameLayout flQRCode;
    @BindView(R.id.user_self_qrcode_img_iv)
    ImageView ivQRCode;
    @BindView(R.id.user_self_qrcode_username_tv)
    TextView tvUsername;
    @BindView(R.id.user_self_qrcode_scan_add_tv)
    TextView tvScanAdd;
    @BindView(R.id.user_self_qrcode_share_rv)
    RecyclerView recyclerView;
    @BindView(R.id.qr_code_detail_share_ll)
    LinearLayout llQRCodeShare;
    @BindView(R.id.qr_code_detail_share_title_iv)
    ImageView ivShareTitle;
    @BindView(R.id.qrcode_share_avatar_iv)
    ImageView ivShareAvatar;
    @BindView(R.id.qrcode_share_username_tv)
    TextView tvShareUsername;
    @BindView(R.id.qrcode_share_img_iv)
    ImageView ivShareQRCode;
    @BindView(R.id.qrcode_share_scan_add_tv)
    TextView tvShareScanAdd;
    @BindView(R.id.qr_code_share_valid_tv)
    TextView tvShareValid;

    /*内部变量*/
    private final int msgSaved = 100;
    /**
     * msgSaved (100) and msgQrLoaded (101) are codes used only inside this class. They stay
     * separate from 1007 and 1008, which the same handler also receives.
     */
    private final int msgQrLoaded = 101;
    /**
     * Set only after the share image has been saved; the same path is also given to the adapter.
     */
    private String qrCodePath;
    private int hisId;
    private String topicName;
    private String faceUrl;
    /**
     * A value of 1 selects the personal card; any other value selects the group card.
     */
    private int sourceType;     //源类型
    private QRCodeDetailAdapter adapter;
    private List<IconDesModel> shareItems = new ArrayList<>();
    /**
     * Created during activity construction, so every case below runs on that thread's looper.
     * saveShareImage also depends on this, because it reads view drawing caches.
     */
    private QRCodeDetailHandler handler = new QRCodeDetailHandler();
    private boolean qrCodeLoaded = false;

    class QRCodeDetailHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1007://获取二维码
                    dismissDialog();
                    if (msg.obj != null) {
                        // The message object is cast straight to QrCode.Response; only its url is
                        // used.
                        String qrCodeUrl = ((ApiMessages.QrCode.Response) msg.obj).url;
                        loadQrCode(qrCodeUrl);
                    }
                    break;

                case msgSaved: //保存分享图片
                    dismissDialog();
                    if (msg.obj instanceof String) {
                        qrCodePath = (String) msg.obj;
                        // Until this runs, the adapter has no saved image path.
                        adapter.setSavedPath(qrCodePath);
                    }
                    break;

                case msgQrLoaded:
                    // Waits 1000 ms after the QR bitmap is ready before taking the snapshot.
                    // saveShareImage runs once for each msgQrLoaded message.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            saveShareImage();
                        }
                    }, 1000);
                    break;

                // Failure path: closes the loading dialog and shows the text only when the object
                // is a String.
                case 1008:
                    dismissDialog();
                    if (msg.obj instanceof String) {
                        ToastUtil.showShort((String) msg.obj);
                    }
                    break;

            }
        }
    }

    /***** Life Cycle *****/

    /*
     * 创建活动
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_qrcode_detail);
        ButterKnife.bind(this);

        // 获取待显示的用户数据
        faceUrl = getIntent().getStringExtra("key_face_url");
        topicName = getIntent().getStringExtra("topic_name");
        // With no extra, hisId is -1, so the request and the adapter receive "-1".
        hisId = getIntent().getIntExtra("his_id", -1);
        sourceType = getIntent().getIntExtra("ikey_source_type", 1);

        // 初始化页面
        setupToolbar();
        fillProfileViews();
        setupRecyclerView();

        // 请求二维码
        showLoadingDialog(getString(R.string.string_id_loading), false);
        // The dialog shown here is closed by the handler under code 1007 or 1008.
        RemoteRequests.updateUserField(activity, sourceType, String.valueOf(hisId), handler);
    }

    /*
     * 配置工具栏显示内容
     */
    private void setupToolbar() {
        toolbar.setLeftIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /*
     * 初始化动态信息页面控件
     */
    private void fillProfileViews() {
        // 初始化二维码信息页
        tvUsername.setText(topicName);
        // The personal card uses the thumbnail URL with a default image; the group card uses the
        // absolute URL.
        if (sourceType == 1) {//获取用户二维码
            //二维码头像
            ImageLoader.loadUrlDefault(activity, ImageUtil.getThumbImageUrl(faceUrl), ivAvatar);
            tvScanAdd.setText(R.string.string_id_qr_code_add_friend);
            titleView.setTitleText(R.string.profile_info);

            // Sex value 1 gives the blue ring; every other value, including unset ones, gives
            // pink.
            if (UserPrefs.getSex(activity) == 1) {//男生
                flQRCode.setBackgroundResource(R.drawable.circle_tataplus_blue_solid);
            } else { //女生
                flQRCode.setBackgroundResource(R.drawable.circle_pink_solid);
            }
        } else {//大群二维码
            //二维码头像
            ImageLoader.loadUrl(activity, ImageUtil.getAbsoluteImageUrl(faceUrl), ivAvatar);
            tvScanAdd.setText(R.string.string_id_scan_add_group_chat);
            titleView.setTitleText(getString(R.string.string_id_group_chat_card));
            flQRCode.setBackgroundResource(R.drawable.circle_green_solid);
        }

        // 初始化二维码分享页（男生、女生、群聊背景独立，共三套）
        tvShareUsername.setText(topicName);
        // Gives the share layout the full screen height, so the later snapshot has that height no
        // matter how the layout would otherwise measure.
        ViewGroup.LayoutParams params = llQRCodeShare.getLayoutParams();
        params.height = ScreenSize.getScreenHeight();
        llQRCodeShare.setLayoutParams(params);

        if (sourceType == 1) {//获取用户二维码
            //用户头像
            ImageLoader.loadUrlDefault(activity, ImageUtil.getThumbImageUrl(faceUrl), ivShareAvatar);
            // Only the group share image shows the validity text.
            tvShareValid.setVisibility(View.GONE);
            tvShareScanAdd.setText(R.string.string_id_long_press_add_me);
            // Three share styles result: male background with white text, female background with
            // dark text, and group background with dark text.
            if (UserPrefs.getSex(activity) == 1) { //男性
                llQRCodeShare.setBackgroundResource(R.mipmap.qr_code_share_male);
                ivShareTitle.setImageResource(R.mipmap.qr_code_share_title_white);

                tvShareUsername.setTextColor(ContextCompat.getColor(activity, R.color.white));
                tvShareScanAdd.setTextColor(ContextCompat.getColor(activity, R.color.white));
            } else { // 女性
                llQRCodeShare.setBackgroundResource(R.mipmap.qr_code_share_female);
                ivShareTitle.setImageResource(R.mipmap.qr_code_share_title_black);

                tvShareUsername.setTextColor(ContextCompat.getColor(activity, R.color.tata_black_45));
                tvShareScanAdd.setTextColor(ContextCompat.getColor(activity, R.color.tata_black_45));
            }
        } else { // 群聊二维码
            //用户头像
            LogUtil.logDebug(tag, ImageUtil.getAbsoluteImageUrl(faceUrl));
            ImageLoader.loadUrl(activity, ImageUtil.getAbsoluteImageUrl(faceUrl), ivShareAvatar);
            tvShareValid.setVisibility(View.VISIBLE);
            tvShareScanAdd.setText(R.string.string_id_qr_code_add_chat);
            llQRCodeShare.setBackgroundResource(R.mipmap.qr_code_share_group);
            ivShareTitle.setImageResource(R.mipmap.qr_code_share_title_black);

            tvShareUsername.setTextColor(ContextCompat.getColor(activity, R.color.tata_black_45));
            tvShareScanAdd.setTextColor(ContextCompat.getColor(activity, R.color.tata_black_45));
        }
    }

    /*
     * 加载二维码图片
     */
    private void loadQrCode(String qrCodeUrl) {
        // With an empty URL nothing is loaded, msgQrLoaded is never sent, and no share image is
        // saved.
        if (!TextUtils.isEmpty(qrCodeUrl)) {
            ImageLoader.loadUrlWithListener(activity, ImageUtil.getAbsoluteImageUrl(qrCodeUrl), new RequestListener() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                    // Returning false leaves failure handling to Glide; no message is sent, so no
                    // snapshot is taken.
                    return false;
                }

                @Override
                public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                    // Only the share-layout load has a listener. The snapshot waits for that
                    // image, not for the on-screen one loaded below.
                    qrCodeLoaded = true;
                    handler.sendEmptyMessage(msgQrLoaded);
                    // Returning false lets Glide still put the resource into ivShareQRCode.
                    return false;
                }
            }, ivShareQRCode);

            LogUtil.logDebug(tag, ImageUtil.getAbsoluteImageUrl(qrCodeUrl));
            ImageLoader.loadUrl(activity, ImageUtil.getAbsoluteImageUrl(qrCodeUrl), ivQRCode);
        }
    }

    /***** Share *****/

    /*
     * 构造分享选项
     */
    private void buildShareItems() {
        // 微信
        IconDesModel item = new IconDesModel();
        // Items are added in display order: WeChat, Moments, Weibo, QQ, QZone, then Save.
        item.iconId = R.drawable.ssdk_oks_classic_wechat_selector;
        item.desId = R.string.ssdk_wechat;
        item.itemId = IconDesModel.ITEM_ID.WECHAT;
        shareItems.add(item);
        // 朋友圈
        item = new IconDesModel();
        item.iconId = R.drawable.ssdk_oks_classic_wechatmoments_selector;
        item.desId = R.string.ssdk_wechatmoments;
        item.itemId = IconDesModel.ITEM_ID.WECHAT_MOMENTS;
        shareItems.add(item);
        // 新浪微博
        item = new IconDesModel();
        item.iconId = R.drawable.ssdk_oks_classic_sinaweibo_selector;
        item.desId = R.string.ssdk_sinaweibo;
        item.itemId = IconDesModel.ITEM_ID.SINA_WEIBO;
        shareItems.add(item);
        // QQ
        item = new IconDesModel();
        item.iconId = R.drawable.ssdk_oks_classic_qq_selector;
        item.desId = R.string.ssdk_qq;
        item.itemId = IconDesModel.ITEM_ID.QQ;
        shareItems.add(item);
        // QQ空间
        item = new IconDesModel();
        item.iconId = R.drawable.ssdk_oks_classic_qzone_selector;
        item.desId = R.string.ssdk_qzone;
        item.itemId = IconDesModel.ITEM_ID.QQ_ZONE;
        shareItems.add(item);
        // 保存
        item = new IconDesModel();
        item.iconId = R.drawable.qrcode_save_selector;
        item.desId = R.string.save;
        item.itemId = IconDesModel.ITEM_ID.SAVE;
        shareItems.add(item);
    }

    /**
     * 配置分享项列表
     */
    private void setupRecyclerView() {
        // shareItems must be filled before the adapter is built from it.
        buildShareItems();
        adapter = new QRCodeDetailAdapter(activity, shareItems, String.valueOf(hisId));
        adapter.setShareCount(sourceType);
        // The 6 passed here matches the six items built in buildShareItems.
        recyclerView.setLayoutManager(new TataGridLayoutManager(activity, 6));
        recyclerView.setAdapter(adapter);
    }

    /*
     * 保存分享图片到本地
     */
    private void saveShareImage() {
        try {
            // Turns on the drawing cache and builds it, so getDrawingCache returns the layout's
            // current content.
            llQRCodeShare.setDrawingCacheEnabled(true);
            llQRCodeShare.buildDrawingCache(true);
            // 获得当前View的内容图
            Bitmap finalBitmap = Bitmap.createBitmap(llQRCodeShare.getDrawingCache());
            llQRCodeShare.setDrawingCacheEnabled(false);
            // The file name joins the topic name and the QR string, for example "Hiking" plus "_"
            // plus that string.
            String qrCodeTatafuUrl = ImageUtil.saveBitmapNamed(finalBitmap, topicName + "_" + getString(R.string.string_id_qrcode));
            // The path goes back through the handler as msgSaved, where the dialog is closed and
            // the adapter is updated.
            handler.obtainMessage(msgSaved, qrCodeTatafuUrl).sendToTarget();
        } catch (IllegalStateException e) {
            // Only IllegalStateException is caught. The failure is just logged and no msgSaved is
            // sent, so the adapter keeps no path.
            LogUtil.logDebug(tag, e.getMessage());
        }
    }
}
