package com.talsavan.telvara.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.talsavan.telvara.R;
import com.talsavan.telvara.utility.ActivityLauncher;
import com.telvara.proto.feed.model.FeedProto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** E9: a picture from a user's media grid is shown with its post's text and opens that post. */
@RunWith(RobolectricTestRunner.class)
public class TopicImagesActivityTest {

    @Test
    public void showsThePictureAndOpensItsPost() throws Exception {
        FeedProto.FeedItem feed = new FeedProto.FeedItem();
        feed.topicId = 5001;
        feed.content = "山顶看云海";
        feed.images = new FeedProto.FeedItem.MediaResource[]{new FeedProto.FeedItem.MediaResource()};
        feed.images[0].url = "photo/5001.jpg";

        ButterKnifeClicks.reset();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityLauncher.openTopicImages(host, 100001, new FeedProto.FeedItem[]{feed}, 0, 1);
        TopicImagesActivity images = Robolectric.buildActivity(TopicImagesActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("山顶看云海", ((TextView) images.findViewById(R.id.content_tv)).getText().toString());
        images.findViewById(R.id.view_detail_tv).performClick();
        Intent open = shadowOf(images).getNextStartedActivity();
        assertEquals(TopicDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(5001, open.getIntExtra("content_id", 0));
    }
}
