// Stand-in for GalleryFinal's cn.finalteam.galleryfinal.GalleryFinal (not on Maven Central): the
// photo picker. There is no picker screen here: openGallerySingle hands the callback the photo set
// with setPickedPhoto (a switch a test or another screen can set), or, with none set, reports
// that nothing was picked.
package cn.finalteam.galleryfinal;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import java.util.ArrayList;
import java.util.List;

public class GalleryFinal {
    public interface OnHanlderResultCallback {
        void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList);

        void onHanlderFailure(int requestCode, String errorMsg);
    }

    private static volatile String pickedPhoto;

    /** The path of the photo the next pick returns; null for none. */
    public static void setPickedPhoto(String path) {
        pickedPhoto = path;
    }

    public static void openGallerySingle(int requestCode, FunctionConfig config, OnHanlderResultCallback callback) {
        if (callback == null) {
            return;
        }
        String path = pickedPhoto;
        if (path == null) {
            callback.onHanlderFailure(requestCode, "no photo picked");
        } else {
            List<PhotoInfo> photos = new ArrayList<PhotoInfo>();
            photos.add(new PhotoInfo(path));
            callback.onHanlderSuccess(requestCode, photos);
        }
    }
}
