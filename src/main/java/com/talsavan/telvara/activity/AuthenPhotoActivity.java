/*
 * Collects one or two camera photos for a verification request and returns their file paths as the
 * activity result. The intent's "type" picks the title and sample pictures, and through the
 * visibility of rl_photo2 it decides whether a second photo is needed. Each sample image starts a
 * camera capture into a new file under MediaConstants.imageDir, with request code 101 or 102.
 * onActivityResult checks the file, shows the photo in place of the sample and enables the finish
 * button once every required path is set. Finish returns "photo1" and, when two photos are needed,
 * also "photo2".
 */
package com.talsavan.telvara.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talsavan.telvara.Application;
import com.talsavan.telvara.R;
import com.talsavan.telvara.utility.AppHelper;
import com.talsavan.telvara.utility.ImageUtil;
import com.talsavan.telvara.utility.ToastUtil;
import com.talsavan.telvara.video.VideoFileUtils;
import com.talsavan.telvara.widget.MyCustomTitleImgBtnWidget;
import com.talsavan.telvara.widget.MyCustomTitleWidget;
import com.telvara.tatalib.MediaConstants;
import com.telvara.tatalib.callback.ResultCallback;
import com.telvara.tatalib.util.DeviceUtils;
import com.telvara.tatalib.util.FileUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AuthenPhotoActivity extends BaseActivity {

    @BindView(R.id.title_bar)
    MyCustomTitleImgBtnWidget title_bar;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.iv_model1)
    ImageView iv_model1;
    @BindView(R.id.iv_model2)
    ImageView iv_model2;
    @BindView(R.id.rl_photo2)
    RelativeLayout rl_photo2;
    @BindView(R.id.iv_finish)
    ImageView iv_finish;
    @BindView(R.id.ll_model)
    LinearLayout ll_model;

    /**
     * photoPath1 pairs with request 101 and iv_model1, and photoPath2 with request 102 and
     * iv_model2. A null or empty path means that photo is still missing, and these paths alone
     * decide whether finish returns a result.
     */
    private String photoPath1;
    private String photoPath2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authen_photo);
        ButterKnife.bind(this);

        title_bar.setLeftButton(R.drawable.close_blue_selector, new MyCustomTitleWidget.LeftClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Types 1 and 2 need two photos and show the second slot. Types 3, 5, 6 and 7 need one and
        // set its sample, and type 4 only sets the title. Any other value, including the default 0
        // when the extra is absent, leaves the layout's own title, samples and slot visibility.
        int type = getIntent().getIntExtra("type", 0);
        switch (type) {
            case 1:
                tv_title.setText(R.string.string_id_stu_certificate_authen);
                rl_photo2.setVisibility(View.VISIBLE);
                iv_model1.setBackgroundResource(R.mipmap.card_student);
                iv_model2.setBackgroundResource(R.mipmap.card_student_cover);
                break;
            case 2:
                tv_title.setText(R.string.string_id_stu_card_authen);
                rl_photo2.setVisibility(View.VISIBLE);
                iv_model1.setBackgroundResource(R.mipmap.card_student_on);
                iv_model2.setBackgroundResource(R.mipmap.card_student_off);
                break;
            case 3:
                tv_title.setText(R.string.string_id_stu_offer_authen);
                iv_model1.setBackgroundResource(R.mipmap.card_admission);
                break;
            case 4:
                tv_title.setText(R.string.string_id_stu_email_authen);
                break;
            case 5:
                tv_title.setText(R.string.string_id_stu_diploma_authen);
                iv_model1.setBackgroundResource(R.mipmap.card_graduation);
                break;
            case 6:
                tv_title.setText(R.string.string_id_name_card_authen);
                iv_model1.setBackgroundResource(R.mipmap.card_my);
                break;
            case 7:
                tv_title.setText(R.string.string_id_work_card_authen);
                iv_model1.setBackgroundResource(R.mipmap.card_work);
                break;
        }

        iv_model1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The timestamp has one-second resolution, so two taps in the same second produce
                // the same path. The path is stored before the camera runs and is cleared again if
                // the capture is cancelled or the permission is denied.
                String imagePath = com.telvara.tatalib.MediaConstants.imageDir + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".png";
                photoPath1 = imagePath;
                takePhoto(photoPath1, 101);
            }
        });

        // Mirrors the first slot, storing into photoPath2 and using request 102 so that
        // onActivityResult updates the second sample.
        iv_model2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String imagePath = com.telvara.tatalib.MediaConstants.imageDir + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".png";
                photoPath2 = imagePath;
                takePhoto(photoPath2, 102);
            }
        });

        // The button looks disabled until photos arrive, but this check is what gates the result.
        // The second slot's visibility decides whether one or two paths are required, and any
        // missing path falls through to the toast.
        iv_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rl_photo2.getVisibility() != View.VISIBLE) {
                    if (!TextUtils.isEmpty(photoPath1)) {
                        Intent intent = new Intent();
                        intent.putExtra("photo1", photoPath1);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                        return;
                    }
                } else {
                    if (!TextUtils.isEmpty(photoPath1) && !TextUtils.isEmpty(photoPath2)) {
                        Intent intent = new Intent();
                        intent.putExtra("photo1", photoPath1);
                        intent.putExtra("photo2", photoPath2);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                        return;
                    }
                }
                ToastUtil.showShort(getString(R.string.AuthenPhotoActivity_upload_image));
            }
        });

        // Starts with the disabled look. onActivityResult enables the button, and nothing here
        // disables it again.
        ImageUtil.setImageEnabled(iv_finish, false);

        // The sample area spans the screen width less both side margins, with a height of 0.65
        // times that width, truncated. Example: a 1080 px display with a 48 px margin gives 984 by
        // 639.
        int marginSize = (int) getResources().getDimension(R.dimen.basic_activity_margin);
        int width = AppHelper.getDisplayWidth() - marginSize * 2;
        int height = (int) (width * 0.65f);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        layoutParams.leftMargin = marginSize;
        layoutParams.rightMargin = marginSize;
        layoutParams.topMargin = marginSize;
        layoutParams.bottomMargin = marginSize;
        ll_model.setLayoutParams(layoutParams);
    }

    /**
     * Asks for camera permission, and on success launches the system camera writing straight to
     * path; code tells onActivityResult which slot the capture belongs to. On failure the path for
     * that slot is cleared, so a denied capture does not count as a photo.
     */
    private void takePhoto(final String path, final int code) {
        DeviceUtils.requestCameraPermission(Application.appContext, new ResultCallback() {
            @Override
            public void success() {
                File imageFile = new File(path);
                // The target file is prepared before the camera runs. onActivityResult accepts it
                // only if isFileEmpty reports it has content.
                FileUtils.ensureFile(imageFile);
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // 代表相机
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", imageFile));
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
                }
                startActivityForResult(intent, code);
            }

            @Override
            public void failure() {
                // Any code other than 101 clears photoPath2.
                if (code == 101) {
                    photoPath1 = null;
                } else {
                    photoPath2 = null;
                }
                ToastUtil.showShort(R.string.string_id_no_camera_storage_pms);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 101:
                if (!TextUtils.isEmpty(photoPath1)) {
                    if (!VideoFileUtils.isFileEmpty(photoPath1)) {
                        Bitmap bm = ImageUtil.decodeSampledBitmap(photoPath1, 1280);
                        BitmapDrawable bd = new BitmapDrawable(bm);
                        iv_model1.setBackgroundDrawable(bd);
                    } else {
                        photoPath1 = null;
                    }
                }
                break;
            case 102:
                if (!TextUtils.isEmpty(photoPath2)) {
                    if (!VideoFileUtils.isFileEmpty(photoPath2)) {
                        Bitmap bm = ImageUtil.decodeSampledBitmap(photoPath2, 1280);
                        BitmapDrawable bd = new BitmapDrawable(bm);
                        iv_model2.setBackgroundDrawable(bd);
                    } else {
                        photoPath2 = null;
                    }
                }
                break;
        }

        // Enables finish once the paths required for the current mode are present. This runs after
        // every result, including results with unrelated request codes.
        if (rl_photo2.getVisibility() == View.VISIBLE) {
            if (!TextUtils.isEmpty(photoPath1) && !TextUtils.isEmpty(photoPath2)) {
                ImageUtil.setImageEnabled(iv_finish, true);
            }
        } else {
            if (!TextUtils.isEmpty(photoPath1)) {
                ImageUtil.setImageEnabled(iv_finish, true);
            }
        }
    }
}
