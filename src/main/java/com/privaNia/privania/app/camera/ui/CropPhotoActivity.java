/*
 * Lets the user choose a square crop of the image named by the launching intent's data URI, writes
 * the crop to a fixed cache file and returns that file's URI as the activity result. onCreate
 * decodes one screen-bounded bitmap into sourceBitmap and records its width and height, and every
 * crop path reads those fields. The crop-type button switches between a zoomable view, from which
 * the visible square is cut, and a whole-image view, where the full picture is fitted into a
 * square over a black or white fill. The confirm button runs the chosen crop on a background
 * thread, and saveCroppedBitmap finishes the activity only when a bitmap was produced.
 */
package com.privaNia.privania.app.camera.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.telvara.R;
import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import com.privaNia.common.util.AppStorage;
import com.privaNia.common.util.BitmapUtils;
import com.privaNia.common.util.IoUtils;
import com.privaNia.privania.app.camera.CameraBaseActivity;
import com.talsavan.telvara.Application;
import com.telvara.tatalib.util.DimenUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 图片裁剪页面
 */
public class CropPhotoActivity extends CameraBaseActivity {

    /**
     * Zoomable view whose current scale and bitmap rectangle define the square taken by the
     * visible-region crops.
     */
    ImageViewTouch cropView;
    /**
     * Whole-image preview; its selected state picks the fill used by cropSquareBitmap: black when
     * selected, white otherwise.
     */
    View imageWrapper;
    /**
     * Its selected flag is the crop mode read on the worker thread: selected means whole-image
     * square, unselected means visible region.
     */
    View cropTypeButton;
    ImageView centerImageView;
    ViewGroup cropContainer;
    private Bitmap sourceBitmap;
    private int sourceWidth, sourceHeight;
    private Uri sourceUri;
    /**
     * True below API 10, which lacks BitmapRegionDecoder, so cropWithFallback goes straight to
     * drawVisibleRegion.
     */
    private static final boolean isLegacySdk = Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD_MR1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_crop);
        cropView = (ImageViewTouch) findViewById(R.id.crop_image);
        cropContainer = (ViewGroup) findViewById(R.id.draw_area);
        imageWrapper = findViewById(R.id.wrap_image);
        cropTypeButton = findViewById(R.id.btn_crop_type);
        centerImageView = (ImageView) findViewById(R.id.image_center);
        // Only this URI's path component is handed to the decoder in loadSourceImage.
        sourceUri = getIntent().getData();
        loadSourceImage();
        initListeners();
    }

    private void initListeners() {
        cropTypeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps which preview is shown; the button's selected flag is set exactly when the
                // whole-image view is the visible one.
                if (cropView.getVisibility() == View.VISIBLE) {
                    cropTypeButton.setSelected(true);
                    cropView.setVisibility(View.GONE);
                    imageWrapper.setVisibility(View.VISIBLE);
                } else {
                    cropTypeButton.setSelected(false);
                    cropView.setVisibility(View.VISIBLE);
                    imageWrapper.setVisibility(View.GONE);
                }
            }
        });
        centerImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flipping the wrapper's selected state flips the fill colour cropSquareBitmap
                // uses later.
                imageWrapper.setSelected(!imageWrapper.isSelected());
            }
        });
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.picked).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgress(getString(R.string.string_id_photo_processing));
                // The crop runs off the UI thread; both branches end in saveCroppedBitmap, which
                // finishes the activity on success, and the progress indicator is dismissed
                // afterwards either way.
                new Thread() {
                    @Override
                    public void run() {
                        if (cropTypeButton.isSelected()) {
                            cropSquareBitmap();
                        } else {
                            cropWithFallback();
                        }
                        dismissProgress();
                    }
                }.start();
            }
        });


    }

    // 整图等比缩放后居中放入正方形，空白处按选择填充黑色或白色
    protected void cropSquareBitmap() {
        // The longer side is capped at 2048 and becomes the square's side; the shorter side is
        // offset by half the size difference. Example: 1000x1500 gives longer 1500, retSide 1500,
        // notBlankHeight 500, dHeight (250/1500)*1500 = 250, so dx = 250 and dy = 0.
        int longer = sourceWidth > sourceHeight ? sourceWidth : sourceHeight;
        int MAX_BMP_SIDE = 2048;
        int retSide = longer < MAX_BMP_SIDE ? longer : MAX_BMP_SIDE;
        int notBlankHeight = sourceHeight - sourceWidth;
        int dHeight = (int) ((notBlankHeight / 2 / (float) longer) * retSide);
        int dx = sourceWidth < sourceHeight ? dHeight : 0;
        // For 1500x1000, notBlankHeight is -500 and dHeight is -250, so negating gives dy = 250
        // and the image is centred vertically.
        int dy = sourceHeight < sourceWidth ? -dHeight : 0;
        Bitmap cropped = null;
        try {
            // RGB_565 has no alpha, so the whole square is painted with the chosen colour first to
            // form the bars around the image.
            cropped = Bitmap.createBitmap(retSide, retSide, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(cropped);
            Paint paint = new Paint();
            paint.setColor(imageWrapper.isSelected() ? 0xFF000000 : 0xFFFFFFFF);
            canvas.drawRect(0, 0, retSide, retSide, paint);
            Matrix matrix = new Matrix();
            // Scale is applied before translate, so dx and dy are in output pixels.
            matrix.postScale(retSide / (float) longer, retSide / (float) longer);
            matrix.postTranslate(dx, dy);
            canvas.drawBitmap(sourceBitmap, matrix, null);
        } catch (OutOfMemoryError error) {
            // If allocation fails, cropped stays null and saveCroppedBitmap saves nothing, leaving
            // the activity open.
            Log.e("OOM cropping image: " + error.getMessage(), error.toString());
            System.gc();
        }
        saveCroppedBitmap(cropped);
    }

    private void loadSourceImage() {
        InputStream ins = null;
        // Makes the crop area square by setting its height to the screen width, the same width the
        // visible-region maths divides by.
        cropContainer.getLayoutParams().height = DimenUtil.getScreenWidth(Application.appContext);
        try {

            double angle = BitmapUtils.getImageRotation(getContentResolver(),sourceUri);

            // All later crop sizes are in this decoded bitmap's pixels, not the original file's.
            sourceBitmap = BitmapUtils.decodeScaledBitmap(sourceUri.getPath(),DimenUtil.getScreenWidth(Application.appContext),DimenUtil.getScreenHeight(Application.appContext));
            sourceWidth = sourceBitmap.getWidth();
            sourceHeight = sourceBitmap.getHeight();

            cropView.setImageBitmap(sourceBitmap, new Matrix(), (float)angle, 10);
            centerImageView.setImageBitmap(sourceBitmap);
        } catch (Exception e) {
            // Any failure here, including a URI with no data, shows a retry toast and closes the
            // activity without setting a result.
            e.printStackTrace();
            showToast(getString(R.string.string_id_crop_photo_abnormal_retry_later), 1);
            finish();
        } finally {
            IoUtils.closeQuietly(ins);
        }
    }

    private void cropWithFallback() {
        Bitmap cropped;
        // From API 10 the region decoder is tried first; it rethrows every failure as
        // IllegalArgumentException so that this method can fall back to drawing.
        if (isLegacySdk) {
            cropped = drawVisibleRegion(cropView);
        } else {
            try {
                cropped = decodeVisibleRegion(cropView);
            } catch (IllegalArgumentException ignored) {
                cropped = drawVisibleRegion(cropView);
            }
        }
        saveCroppedBitmap(cropped);
    }

    /**
     * Writes to one fixed cache path, so each crop overwrites the last; on failure a toast is
     * shown and the activity stays open, and a null bitmap is ignored.
     */
    private void saveCroppedBitmap(Bitmap cropped) {
        if (cropped != null) {
            try {
                BitmapUtils.saveBitmapToFile(AppStorage.getInstance().getCachePath() + "/croppedcache", false, cropped);
                Intent data = new Intent();
                data.setData(Uri.parse("file://" + AppStorage.getInstance().getCachePath() + "/croppedcache"));
                setResult(RESULT_OK, data);
                dismissProgress();
                finish();
            } catch (Exception e) {
                e.printStackTrace();
                showToast(getString(R.string.string_id_crop_photo_abnormal_retry_later), 1);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD_MR1)
    private Bitmap decodeVisibleRegion(ImageViewTouch cropView) {
        // from is the shorter side, and the region's side is from divided by ratio. Example:
        // 800x600 at scale 1 gives aspect 1.333 and ratio 0.75, so the side is 800; with rect.left
        // -200 on a 1080 px screen, dx = -(int)(-200*600/1080/0.75) = 148.
        int from = sourceWidth > sourceHeight ? sourceHeight : sourceWidth;
        int screenWidth = DimenUtil.getScreenWidth(Application.appContext);
        float ratio = cropView.getScale() / getAspectRatio();
        RectF rect = cropView.getBitmapRect();
        int dx = -(int) (rect.left * from / screenWidth / ratio), dy = -(int) (rect.top * from / screenWidth / ratio);
        Rect regionRect = new Rect(dx, dy, dx + (int) (from / ratio), dy + (int) (from / ratio));
        System.gc();
        Bitmap cropped = null;
        ByteArrayInputStream bis = null;
        BitmapRegionDecoder decoder = null;
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // BitmapRegionDecoder reads only encoded streams, so sourceBitmap is re-encoded to an
            // in-memory JPEG at quality 100.
            sourceBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bis = new ByteArrayInputStream(bos.toByteArray());
            decoder = BitmapRegionDecoder.newInstance(bis, false);
            BitmapFactory.Options options = new BitmapFactory.Options();
            cropped = decoder.decodeRegion(regionRect, options);
        } catch (Throwable t) {
            // Catching Throwable also turns OutOfMemoryError into IllegalArgumentException, which
            // cropWithFallback catches.
            throw new IllegalArgumentException(t);
        } finally {
            // The decoder and the stream are released whether or not decoding succeeded.
            if (decoder != null) {
                decoder.recycle();
            }
            IoUtils.closeQuietly(bis);
        }
        return cropped;
    }

    private float getAspectRatio() {
        // Longer side over shorter side, so the result is at least 1; for example 800x600 gives
        // 1.333.
        return Math.max((float) sourceWidth, sourceHeight) / Math.min((float) sourceWidth, sourceHeight);
    }

    /**
     * Draws sourceBitmap into a from-by-from bitmap, scaled by the view's scale over the aspect
     * ratio and shifted by the view's bitmap offset converted from screen to source pixels.
     * Example: from 600 on a 1080 px screen with rect.left -200 shifts by -111.1.
     */
    private Bitmap drawVisibleRegion(ImageViewTouch cropView) {
        int from = sourceWidth > sourceHeight ? sourceHeight : sourceWidth;
        int screenWidth = DimenUtil.getScreenWidth(Application.appContext);
        System.gc();
        Bitmap cropped = null;
        try {
            cropped = Bitmap.createBitmap(from, from, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(cropped);
            float ratio = cropView.getScale();
            RectF rect = cropView.getBitmapRect();
            Matrix matrix = new Matrix();
            matrix.postScale(ratio / getAspectRatio(), ratio / getAspectRatio());
            matrix.postTranslate(rect.left * from / (float) screenWidth, from * rect.top / (float) screenWidth);
            canvas.drawBitmap(sourceBitmap, matrix, null);
        } catch (OutOfMemoryError error) {
            // On allocation failure cropped stays null, and saveCroppedBitmap then saves nothing.
            Log.e("OOM cropping image: " + error.getMessage(), error.toString());
            System.gc();
        }
        return cropped;
    }
}
