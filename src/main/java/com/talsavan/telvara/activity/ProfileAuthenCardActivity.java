/*
 * Collects two camera photos of a student proof document, joins them into one image and submits it
 * with the user's identity details. The intent's card type picks the labels and example pictures.
 * A tap on either photo slot starts the camera with request code 42 or 43, and onActivityResult
 * loads the matching file, then rebuilds the combined bitmap and its compressed bytes from the
 * current pair. Finish needs both photos and starts two server requests whose replies arrive on
 * UploadHandler. pendingRequests counts those requests so the progress dialog closes after both
 * have replied, and a token reply starts the upload of the bytes.
 */
package com.talsavan.telvara.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talsavan.telvara.R;
import com.talsavan.telvara.util.ImageCompressUtils;
import com.talsavan.telvara.utility.AppHelper;
import com.talsavan.telvara.utility.ImageUploadUtil;
import com.talsavan.telvara.utility.ImageUtil;
import com.talsavan.telvara.utility.RemoteRequests;
import com.talsavan.telvara.utility.ToastUtil;
import com.android.tataufo.util.CommonUtils;
import com.talsavan.telvara.widget.MyCustomTitleImgBtnWidget;
import com.telvara.net.proto.model.ApiProto.Upload.UploadResponse;
import com.telvara.tatalib.widget.TataToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ProfileAuthenCardActivity extends BaseActivity {

    @BindView(R.id.profile_authen_card_title_bar)
    MyCustomTitleImgBtnWidget titleBar;
    @BindView(R.id.profile_authen_card_title_tv)
    TextView tvTitle;

    @BindView(R.id.vby_img_main_ll)
    LinearLayout llPhotoCamera;
    @BindView(R.id.profile_authen_card_img_title)
    TextView tvImageTitle;
    @BindView(R.id.profile_authen_card_example_img1_text)
    TextView tvImg1Text;
    @BindView(R.id.profile_authen_card_img_photo_sp_1)
    ImageView ivExampleImg1;
    @BindView(R.id.profile_authen_card_img_photo_1)
    ImageView ivImg1;
    @BindView(R.id.profile_authen_card_example_img2_text)
    TextView tvImg2Text;
    @BindView(R.id.profile_authen_card_img_photo_sp_2)
    ImageView ivExampleImg2;
    @BindView(R.id.profile_authen_card_img_photo_2)
    ImageView ivImg2;

    @BindView(R.id.profile_authen_card_finish_fl)//完成
    FrameLayout flFinish;
    @BindView(R.id.profile_authen_card_img_finish_txt)
    TextView tvfinish;

    @BindView(R.id.profile_authen_card_front_rl)
    RelativeLayout rlFront;
    @BindView(R.id.profile_authen_card_back_rl)
    RelativeLayout rlBack;

    /**
     * Overwritten on every launch, even if the shot is later cancelled; the bitmap fields, not
     * these paths, show whether a photo exists.
     */
    private String imagePath1;
    private String imagePath2;

    /**
     * Null until a shot in that slot decodes. Both must be set for combining and for Finish, while
     * either one alone makes back ask before leaving.
     */
    private Bitmap photoBitmap1;
    private Bitmap photoBitmap2;
    private Bitmap combinedBitmap;
    /**
     * Compressed form of combinedBitmap, null whenever either photo is missing; the 1147 reply
     * uploads these bytes.
     */
    private byte[] combinedBytes;

    /**
     * Keys built by ImageUploadUtil; uploadIds[0] is sent with the track request and is also the
     * key the combined bytes are uploaded under.
     */
    String[] uploadIds;

    int cardType;
    private String realName;
    private int education;
    private int university;

    /**
     * Server requests still waiting for a reply; the progress dialog stays up until this count
     * returns to zero.
     */
    private int pendingRequests;

    UploadHandler handler;
    Context context = this;

    /**
     * Builds a .png path under the external telvara folder, named by timestamp to the second, and
     * asks the camera app to write there. The path is kept per slot so onActivityResult can load
     * the file. Callers pass only 42 for the first photo and 43 for the second.
     */
    private void launchCamera(int requestCode) {
        StringBuilder sb = new StringBuilder();
        sb.append(Environment.getExternalStorageDirectory()).append(File.separator + "telvara" + File.separator);
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        sb.append(format.format(new Date())).append(".png");
        String path = sb.toString();
        File file = null;
        // When the folder check fails, no path is stored and the camera is not started.
        if (!CommonUtils.checkSdDirectory(File.separator + "telvara")) {
            TataToast.show(activity, "找不到SD卡存储照片", Toast.LENGTH_SHORT);
        } else {
            if (requestCode == 42) {
                imagePath1 = path;
                file = new File(path);
            } else if (requestCode == 43) {
                imagePath2 = path;
                file = new File(path);
            }
            try {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // From Android 7 a file: address may not leave the app; the camera gets the
                // file through the app's FileProvider.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file));
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                } else {
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                }
                startActivityForResult(intent, requestCode);
            } catch (ActivityNotFoundException e) {
                TataToast.show(activity, "未找到拍照应用", Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * Returns null when the path or view is missing or decoding fails, and the view then keeps its
     * old image. The caller stores the result in the slot, so a retake that fails to decode
     * empties a slot that held a photo.
     */
    private Bitmap loadImage(String path, ImageView imageView) {
        Bitmap bitmap = null;
        if (path != null && imageView != null) {
            bitmap = ImageUtil.decodeSampledBitmap(path, 300);
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            }
        }
        return bitmap;
    }

    @OnClick(R.id.profile_authen_card_img_photo_1)
    void setIvImg1() {
        launchCamera(42);
    }

    @OnClick(R.id.profile_authen_card_img_photo_2)
    void setIvImg2() {
        launchCamera(43);
    }

    /**
     * Fills the title, captions and example images for types 1, 2 and 3; any other value leaves
     * the layout's defaults. Only type 1 also changes the photo margins and camera backgrounds.
     */
    private void applyCardType(int cardType) {
        switch (cardType) {
            case 1://学生证
                tvImageTitle.setText(R.string.verify_by_stu_id_card_book);
                tvImg1Text.setText(R.string.cover_img_example);
                ivExampleImg1.setImageResource(R.mipmap.book_front);
                tvImg2Text.setText(R.string.inner_img_example);
                ivExampleImg2.setImageResource(R.mipmap.book_inner);
                adjustPhotoMargins();
                break;
            case 2://学生卡
                tvImageTitle.setText(R.string.verify_by_stu_id_card);
                tvImg1Text.setText(R.string.front_img_example);
                ivExampleImg1.setImageResource(R.mipmap.card_front);
                tvImg2Text.setText(R.string.back_img_example);
                ivExampleImg2.setImageResource(R.mipmap.card_back);
                break;
            case 3://录取
                tvImageTitle.setText(R.string.verify_by_offer);
                tvImg1Text.setText(R.string.front_img_example);
                ivExampleImg1.setImageResource(R.mipmap.offer_front);
                tvImg2Text.setText(R.string.seal_img_example);
                ivExampleImg2.setImageResource(R.mipmap.seal_example);
                break;
        }
        switch (cardType) {
            case 1:
            case 2:
                break;
            case 3:
                break;
        }
    }

    private void adjustPhotoMargins() {//调整两张图片之间的间距
        // Example: with margin_normal at 16 px, each block gets 16 left, 0 top, 16 right and 8
        // bottom. The casts need both blocks to sit directly in a LinearLayout.
        int m = getResources().getDimensionPixelSize(R.dimen.margin_normal);
        //前面
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rlFront.getLayoutParams();
        layoutParams.setMargins(m, 0, m, m / 2);
        rlFront.setLayoutParams(layoutParams);
        //后面
        layoutParams = (LinearLayout.LayoutParams) rlBack.getLayoutParams();
        layoutParams.setMargins(m, 0, m, m / 2);
        rlBack.setLayoutParams(layoutParams);
        //调整背景
        ivImg1.setBackgroundResource(R.mipmap.camera_with_dash_border_ver);
        ivImg2.setBackgroundResource(R.mipmap.camera_with_dash_border_ver);
    }

    //把两张图片合并
    private void combinePhotos() {
        // A missing side clears the earlier result, so combinedBytes never holds bytes from an
        // older pair.
        if (photoBitmap1 == null || photoBitmap2 == null) {
            combinedBitmap = null;
            combinedBytes = null;
            return;
        }
        try {
            // The canvas width is both widths plus two borders and its height is the taller photo.
            // Example: 300x400 and 280x200 give 582x400, with the second photo drawn at x = 302.
            // That leaves a 2 px strip between the photos and another at the right edge, and those
            // strips and the area below the shorter photo keep the new bitmap's initial pixels.
            int border = 2;
            combinedBitmap = Bitmap.createBitmap(photoBitmap1.getWidth() + photoBitmap2.getWidth() + border
                    * 2, Math.max(photoBitmap1.getHeight(), photoBitmap2.getHeight()), Bitmap.Config.RGB_565);
            if (combinedBitmap != null) {
                Canvas canvas = new Canvas(combinedBitmap);
                canvas.drawBitmap(photoBitmap1, 0, 0, null);
                canvas.drawBitmap(photoBitmap2, photoBitmap1.getWidth() + border, 0, null);
                compressCombined();
            } else {
                combinedBytes = null;
            }
        } catch (Exception e) {
            combinedBitmap = null;
            combinedBytes = null;
        }
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed capture changes nothing, including the combined image. Otherwise
        // only the slot of the returned code is reloaded, and then both are combined again.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 42:
                    photoBitmap1 = loadImage(imagePath1, ivImg1);
                    break;
                case 43:
                    photoBitmap2 = loadImage(imagePath2, ivImg2);
                    break;
            }
            combinePhotos();
        }
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_authen_card);
        ButterKnife.bind(this);
        //获取传递过来的参数
        cardType = getIntent().getIntExtra("card_type", 1);
        realName = getIntent().getStringExtra("real_name");
        education = getIntent().getIntExtra("education", 0);
        // A missing university falls back to the field's own value, which is still 0 at this
        // point; a missing card type defaults to 1 and a missing education to 0.
        university = getIntent().getIntExtra("university", university);
        // Created on the main thread, so replies posted to it run there, in turn with the click
        // handlers.
        handler = new UploadHandler();

        titleBar.setLeftButton(R.mipmap.back_blue, new AuthenBackClickListener(ProfileAuthenCardActivity.this));
        applyCardType(cardType);
    }

    /**
     * Setting the measured size as an explicit layout size keeps a loaded photo from resizing its
     * slot. This runs again on each focus gain, such as the return from the camera.
     */
    @Override public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            //把两张图片当前的宽高固定下来
            int width1 = ivImg1.getWidth();
            int height1 = ivImg1.getHeight();
            ViewGroup.LayoutParams params1 = ivImg1.getLayoutParams();
            params1.height = height1;
            params1.width = width1;
            ivImg1.setLayoutParams(params1);
            int width2 = ivImg2.getWidth();
            int height2 = ivImg2.getHeight();
            ViewGroup.LayoutParams params2 = ivImg2.getLayoutParams();
            params2.height = height2;
            params2.width = width2;
            ivImg2.setLayoutParams(params2);
        }
    }

    @Override public void onBackPressed() {
        // Any photo taken makes back ask for confirmation through AppHelper instead of closing at
        // once.
        if (photoBitmap1 != null || photoBitmap2 != null) {
        	AppHelper.showExitConfirm(activity, titleBar);
        } else {
            finish();
        }
    }

    @OnClick(R.id.profile_authen_card_finish_fl)
    void setFlFinish() {
        if (photoBitmap1 == null || photoBitmap2 == null) {
        	Toast.makeText(context, "请上传证件照片", Toast.LENGTH_SHORT).show();
            return;//没上传照片
        }
        // New keys are built on every press of Finish.
        uploadIds = ImageUploadUtil.buildKeys(context, 4, new String[1]);
        showOperatingDialog(false);

        // Each count comes before its request, so the count already stands at 2 when replies can
        // run on the main thread, and the dialog closes only after both.
        pendingRequests++;
        RemoteRequests.submitFiles(context, uploadIds, handler);
        // The proof (the card's photo key, by card type) goes with the real name, the education and
        // the university's school entry.
        pendingRequests++;
        RemoteRequests.saveTrack(context, cardType, uploadIds[0], "", university, 1, realName, education, handler);//提交基本信息
    }

    private void onRequestCompleted() {
        // Decrements first, then compares. Example: with two pending, the first reply leaves 1,
        // and the second reaches 0 and dismisses the dialog.
        if (--pendingRequests == 0) {
            dismissDialog();
        }
    }

    public void compressCombined() {//压缩合成照片
        // Called only from combinePhotos once the canvas is drawn, so the bytes always match the
        // current pair.
        if (combinedBitmap != null) {
            combinedBytes = ImageCompressUtils.compressToBytes(combinedBitmap, 90);
        }
    }

    class UploadHandler extends Handler {
        @Override public void handleMessage(final Message msg) {
            switch (msg.what) {
                // 1057, 236 and the default case each close one counted request, and 236 also ends
                // the screen with RESULT_OK. 1147 closes none. It uploads combinedBytes to the
                // first file key with the first returned token.
                case 1057:
                    onRequestCompleted();
                    break;
                case 236:
                    onRequestCompleted();
                    setResult(RESULT_OK);
                    finish();
                    break;
                case 1147:
                    if (msg.obj != null) {
                        // Only the first token is read, matching the single upload of
                        // combinedBytes.
                        String token = ((UploadResponse) msg.obj).tokens[0];
                        ImageUploadUtil.getUploadManager().put(combinedBytes, uploadIds[0],
                                token,
                                new UploadCallback(this), null);
                    }
                    break;
                default:
                    onRequestCompleted();
                    // When the payload is a String, it is also shown as a short toast.
                    if (msg.obj instanceof String) {
                        ToastUtil.showShort((String) msg.obj);
                    }
                    break;
            }
        }
    }

}
