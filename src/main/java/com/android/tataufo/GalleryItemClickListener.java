package com.android.tataufo;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.android.tataufo.model.TimeLinePhoto;
import com.android.tataufo.util.AppConfig;
import com.app.proto.gallery.nano.GalleryItem;

import java.util.ArrayList;

/**
 * A tap on a homepage's gallery grid opens the pictures from the tapped one: timeline photos in
 * TimelineAlbumDetailActivity, gallery items full size in ImagePagerActivity.
 */
class GalleryItemClickListener implements AdapterView.OnItemClickListener {

    final Activity activity;

    GalleryItemClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        if (item instanceof TimeLinePhoto) {
            ArrayList<TimeLinePhoto> photos = new ArrayList<TimeLinePhoto>();
            for (int i = 0; i < parent.getCount(); i++) {
                photos.add((TimeLinePhoto) parent.getItemAtPosition(i));
            }
            Intent intent = new Intent(activity, TimelineAlbumDetailActivity.class);
            intent.putExtra("com.telvara.IMAGES", photos);
            intent.putExtra("com.telvara.IMAGE_POSITION", position);
            activity.startActivity(intent);
        } else if (item instanceof GalleryItem) {
            String[] urls = new String[parent.getCount()];
            for (int i = 0; i < urls.length; i++) {
                String path = ((GalleryItem) parent.getItemAtPosition(i)).imagePath;
                urls[i] = AppConfig.IMAGE_BASE_URL + "/" + (path == null ? "" : path.replaceFirst("thumbnail", "normal"));
            }
            Intent intent = new Intent(activity, ImagePagerActivity.class);
            intent.putExtra("com.telvara.IMAGES", urls);
            intent.putExtra("com.telvara.IMAGE_POSITION", position);
            activity.startActivity(intent);
        }
    }
}
