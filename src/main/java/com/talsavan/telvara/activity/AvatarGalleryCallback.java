/*
 * Gallery callback for the avatar screen. A successful pick goes to the screen's static photo
 * handler, and a failure shows a fixed message.
 */
package com.talsavan.telvara.activity;

import android.widget.Toast;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.talsavan.telvara.R;

import java.util.List;

/**
 * 选头像的相册回调：选好后交给页面上传，失败时提示。
 */
class AvatarGalleryCallback implements GalleryFinal.OnHanlderResultCallback {
    private final FullRegInfoAvatarActivity activity;

    AvatarGalleryCallback(FullRegInfoAvatarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
        // The whole result list is passed on without filtering, so an empty list reaches
        // handlePhotos as it is.
        FullRegInfoAvatarActivity.handlePhotos(activity, resultList);
    }

    @Override
    public void onHanlderFailure(int requestCode, String errorMsg) {
        // The error text and request code are ignored; the user sees only a fixed string.
        Toast.makeText(activity, R.string.reg_avatar_pick_failed, Toast.LENGTH_SHORT).show();
    }
}
