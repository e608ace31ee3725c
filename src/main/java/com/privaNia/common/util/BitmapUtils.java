/*
 * Reads how far an image must turn to stand upright, decodes files downsampled to a target size
 * and turned upright, and rescales, rotates and saves bitmaps. decodeScaledBitmap chains three
 * steps: a bounds-only decode, a sampled decode, and getImageRotation on the file's own path.
 */
package com.privaNia.common.util;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片的解码、旋转角度读取和保存
 */
public class BitmapUtils {

    /**
     * 图片需要顺时针旋转的角度（0/90/180/270）。content:// 的从媒体库读 orientation，
     * 文件路径的从 EXIF 读；读不到时为 0。
     */
    public static double getImageRotation(ContentResolver resolver, Uri uri) {
        if (uri == null) {
            return 0;
        }
        // Media-store URIs carry the angle in a column; any other scheme is treated as a file path
        // whose EXIF tag is read below.
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            Cursor cursor = null;
            try {
                cursor = resolver.query(uri, new String[]{MediaStore.Images.ImageColumns.ORIENTATION}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getInt(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return 0;
        }
        String path = uri.getPath();
        if (path == null) {
            return 0;
        }
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Only the three pure rotations map to an angle; mirrored and transposed orientations
            // fall to the default and give 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 按目标宽高缩小解码（采样率取 2 的幂，解码结果不小于目标尺寸的一半），
     * 再按 EXIF 方向转正。文件不存在或解码失败返回 null。
     */
    public static Bitmap decodeScaledBitmap(String path, int reqWidth, int reqHeight) {
        if (path == null || !new File(path).exists()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the image size into outWidth and outHeight, without allocating
        // pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        if (reqWidth > 0 && reqHeight > 0) {
            // Doubles the sample size while the next halving still covers the target in both
            // dimensions. For a 4000x3000 file and a 1000x1000 target, 2 passes and 4 fails (750 <
            // 1000), so the decode is 2000x1500. A non-positive target keeps full size.
            while (options.outWidth / (sampleSize * 2) >= reqWidth
                    && options.outHeight / (sampleSize * 2) >= reqHeight) {
                sampleSize *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        // Uri.fromFile gives a file URI, so the EXIF branch is taken and the null resolver is
        // never used.
        int degrees = (int) getImageRotation(null, Uri.fromFile(new File(path)));
        if (degrees != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            // createBitmap can return the same object when nothing changes, and recycling it then
            // would free the result.
            if (rotated != bitmap) {
                bitmap.recycle();
            }
            bitmap = rotated;
        }
        return bitmap;
    }

    /** 解码成边长不小于 size 一半的图（按 EXIF 转正）；失败返回 null */
    public static Bitmap decodeFile(String path, int size) {
        return decodeScaledBitmap(path, size, size);
    }

    /** 等比缩放到长边为 size（本来更小则不动） */
    public static Bitmap scale(Bitmap bitmap, int size) {
        int longSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longSide <= size) {
            return bitmap;
        }
        // For 4000x3000 and size 1000 the ratio is 0.25, giving 1000x750. Math.max keeps a very
        // thin side from rounding to 0, so 5000x2 becomes 1000x1.
        float ratio = (float) size / longSide;
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * ratio)),
                Math.max(1, Math.round(bitmap.getHeight() * ratio)), true);
    }

    /** 顺时针旋转 degrees 度；recycle 为 true 时回收原图 */
    public static Bitmap rotate(Bitmap bitmap, int degrees, boolean recycle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // Same check as in decodeScaledBitmap: recycling when no new bitmap was made would free
        // the returned one.
        if (recycle && rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }

    /**
     * 把图片写到 path（覆盖已有文件），png 为 true 时存 PNG，否则存质量 90 的 JPEG
     */
    public static void saveBitmapToFile(String path, boolean png, Bitmap bitmap) throws IOException {
        File file = new File(path);
        File parent = file.getParentFile();
        // Missing folders are created first so the FileOutputStream can be opened; an open failure
        // still reaches the caller as an IOException.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // PNG is lossless and ignores the quality value; 90 applies only to JPEG.
            bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, png ? 100 : 90, out);
            out.flush();
        } finally {
            // Closing in finally releases the file handle even when compress or flush throws.
            IoUtils.closeQuietly(out);
        }
    }
}
