/*
 * Opens a full-screen viewer for a tapped picture in a gallery grid, passing every item of the
 * adapter plus the tapped position. The item's type decides which viewer opens and how the list
 * travels. TimeLinePhoto items go as a serializable list. GalleryItem items are packed into one
 * ImageListMessage and sent as protobuf bytes. Items of any other type make the tap do nothing.
 */
package com.android.tataufo;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.android.tataufo.model.TimeLinePhoto;
import com.app.proto.gallery.nano.GalleryItem;
import com.app.proto.gallery.nano.list.ImageListMessage;
import com.google.protobuf.nano.MessageNano;

import java.util.ArrayList;

/**
 * A tap on a homepage's gallery grid opens the pictures from the tapped one: timeline photos in
 * TimelineAlbumDetailActivity, gallery items with their captions in TimelineGalleryDetail.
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
            // Every item is cast to the tapped item's type, so the adapter must hold only one kind
            // of item for the casts to hold.
            for (int i = 0; i < parent.getCount(); i++) {
                photos.add((TimeLinePhoto) parent.getItemAtPosition(i));
            }
            Intent intent = new Intent(activity, TimelineAlbumDetailActivity.class);
            intent.putExtra("com.telvara.IMAGES", photos);
            intent.putExtra("com.telvara.IMAGE_POSITION", position);
            activity.startActivity(intent);
        } else if (item instanceof GalleryItem) {
            ImageListMessage list = new ImageListMessage();
            list.items = new GalleryItem[parent.getCount()];
            for (int i = 0; i < list.items.length; i++) {
                list.items[i] = (GalleryItem) parent.getItemAtPosition(i);
            }
            Intent intent = new Intent(activity, TimelineGalleryDetail.class);
            // The whole list travels as one byte array. For example, a grid of 12 items becomes a
            // single ImageListMessage with 12 entries, and the viewer has to parse the bytes back.
            intent.putExtra("com.telvara.IMAGES", MessageNano.toByteArray(list));
            intent.putExtra("com.telvara.IMAGE_POSITION", position);
            // the own homepage takes the list back (its request 2440)
            activity.startActivityForResult(intent, 2440);
        }
    }
}
