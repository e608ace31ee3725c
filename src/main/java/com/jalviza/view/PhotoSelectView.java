/*
 * Callbacks implemented by PhotoSelectActivity, which passes itself to PhotoSelectPresenter,
 * covering load state, selection sync, folder title, messages, and finishing with chosen photos or
 * a video.
 */
package com.jalviza.view;

import com.jalviza.model.MediaItem;

import java.util.ArrayList;

public interface PhotoSelectView {

    void onLoadState(int code);

    void hideProgress();

    void onPhotosPicked(ArrayList<String> paths);

    void onVideoPicked(String path, int type, int width, int height);

    void onSelectionChanged(ArrayList<MediaItem> items, boolean rawPhoto);

    void onFolderChanged(String folderName);

    void showMessage(String noticeText, int noticeRes);
}
