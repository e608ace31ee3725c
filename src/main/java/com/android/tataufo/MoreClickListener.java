/*
 * Opens a one-item dialog from the album viewer's title bar. Choosing the item starts a
 * SavePhotoThread for the photo at the activity's currentPosition. The index is read when the item
 * is chosen, not when the dialog opens.
 */
package com.android.tataufo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

/**
 * The title bar's "more": offers to save the shown photo.
 */
class MoreClickListener implements View.OnClickListener {

    final TimelineAlbumDetailActivity activity;

    MoreClickListener(TimelineAlbumDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        new AlertDialog.Builder(this.activity)
                .setItems(new String[] { "保存图片" }, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        TimelineAlbumDetailActivity activity = MoreClickListener.this.activity;
                        // An out-of-range position, such as -1 or photos.size(), starts no thread
                        // and gives no feedback.
                        if (activity.currentPosition >= 0 && activity.currentPosition < activity.photos.size()) {
                            new SavePhotoThread(activity, activity.photos.get(activity.currentPosition)).start();
                        }
                    }
                })
                .show();
    }
}
