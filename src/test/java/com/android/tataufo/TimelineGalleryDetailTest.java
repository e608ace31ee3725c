package com.android.tataufo;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.android.tataufo.util.DateUtils;
import com.app.proto.gallery.nano.GalleryItem;
import com.app.proto.gallery.nano.list.ImageListMessage;
import com.google.protobuf.nano.MessageNano;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A homepage's gallery full screen (T-C7): it opens at the tapped picture with that item's date,
 * the date follows the page, and back hands the list to the homepage.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TimelineGalleryDetailTest {

    private static GalleryItem item(String activityId, String path) throws Exception {
        GalleryItem item = new GalleryItem();
        item.activityId = activityId;
        item.imagePath = path;
        item.content = new JSONObject().put("activity_id", activityId).put("verb", "post").put("actor_id", "21")
                .put("object_id", "9").put("context", new JSONObject()).put("avatarurl", "").put("username", "小林")
                .put("sex", 1).put("university", "北京大学").put("constellation", "白羊座").toString();
        return item;
    }

    @Test
    public void opensAtTheTappedPictureAndHandsTheListBack() throws Exception {
        ImageListMessage list = new ImageListMessage();
        list.items = new GalleryItem[] { item("1400000000000a", "u/thumbnail/1.jpg"), item("1500000000000b", "u/thumbnail/2.jpg") };
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TimelineGalleryDetail.class)
                .putExtra("com.telvara.IMAGES", MessageNano.toByteArray(list)).putExtra("com.telvara.IMAGE_POSITION", 1);

        TimelineGalleryDetail screen = Robolectric.buildActivity(TimelineGalleryDetail.class, intent).setup().get();
        TextView time = (TextView) screen.findViewById(R.id.timeline_photo_time);
        assertEquals(DateUtils.formatDate(new Date(1500000000000L)), time.getText().toString());
        ((ViewPager) screen.findViewById(R.id.pager)).setCurrentItem(0);
        assertEquals(DateUtils.formatDate(new Date(1400000000000L)), time.getText().toString());

        screen.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        ImageListMessage back = ImageListMessage.parseFrom(shadowOf(screen).getResultIntent().getByteArrayExtra("com.telvara.IMAGES"));
        assertEquals(2, back.items.length);
        assertEquals("u/thumbnail/2.jpg", back.items[1].imagePath);
    }
}
