/*
 * Drives the own homepage's gallery into the full-screen gallery detail against the in-memory old
 * backend. Two threads with images are seeded for a signed-in user, and the homepage's gallery
 * loads them. Tapping the second grid cell starts the detail screen, and the caption fields are
 * checked before and after paging. On back, the protobuf image list handed back to the homepage is
 * read and checked.
 */
package com.android.tataufo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.android.tataufo.util.DateUtils;
import com.app.proto.gallery.nano.list.ImageListMessage;
import com.talsavan.telvara.backend.OldEventStore;
import com.talsavan.telvara.backend.OldProtocolStore;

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
 * A homepage's gallery full screen, opened from the own homepage's gallery: it opens at the
 * tapped picture with its thread's forum, title, text and date, the caption follows the page, and
 * back hands the list to the homepage.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TimelineGalleryDetailTest extends OldBackendTest {

    /**
     * Adds a thread through the event store and attaches the image set string. It then sets
     * postedAt on every post whose pk matches the new thread's pk, so the caption date is fixed
     * instead of taken from when the thread was added. The time is in seconds: the assertions
     * compare it with a Date built from the same value times 1000.
     */
    private OldEventStore.Thread thread(OldProtocolStore.OldUser user, String forum, String title, String body,
            String images, long time) {
        OldEventStore.Thread t = store.events.addThread(forum, OldEventStore.person(user.userId, user.name), title, body);
        t.imageset = images;
        for (OldEventStore.ForumPost post : store.events.posts) {
            if (post.pk == t.pk) post.postedAt = time;
        }
        return t;
    }

    /**
     * Casts the view with the given id to TextView, so a view of another type throws and fails the
     * test.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void opensAtTheTappedPictureWithItsCaptionAndHandsTheListBack() throws Exception {
        OldProtocolStore.OldUser user = store.addUser("mei@campus.example", "secret77", "小梅", "王梅", 0);
        user.key = "k-mei";
        thread(user, "校园", "图书馆", "占座", "5", 1400000000L);
        thread(user, "美食", "食堂", "新菜", "6", 1500000000L);
        // Stores the user id and key under userinfo before any activity is built, and commit
        // writes them at once so setup sees them.
        RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit()
                .putLong("userid", user.userId).putString("userkey", "k-mei").commit();
        MyHomepageEditActivity page = Robolectric.buildActivity(MyHomepageEditActivity.class).setup().get();
        page.findViewById(R.id.gallery).performClick();
        // Waits up to 800 rounds of 25 ms, about 20 s, until both seeded threads are in
        // photoItems.
        for (int i = 0; i < 800 && page.photoItems.size() < 2; i++) {
            OldScreens.idleFor(25);
        }

        // Taps grid position 1, and the detail opens with the first thread's caption (校园,
        // 1400000000). Position 1 is therefore the older thread and position 0 the newer one.
        page.photoGridView.performItemClick(null, 1, 0);
        Intent open = shadowOf(page).getNextStartedActivity();
        TimelineGalleryDetail screen = Robolectric.buildActivity(TimelineGalleryDetail.class, open).setup().get();
        assertEquals("发布于 校园 论坛", text(screen, R.id.timeline_public));
        assertEquals("图书馆", text(screen, R.id.timeline_photo_title));
        assertEquals("占座", text(screen, R.id.timeline_photo_content));
        assertEquals(DateUtils.formatDate(new Date(1400000000000L)), text(screen, R.id.timeline_photo_time));
        ((ViewPager) screen.findViewById(R.id.pager)).setCurrentItem(0);
        // After paging to item 0, every caption field follows the page to the 美食 thread, dated
        // 1500000000 seconds.
        assertEquals("发布于 美食 论坛", text(screen, R.id.timeline_public));
        assertEquals("食堂", text(screen, R.id.timeline_photo_title));
        assertEquals("新菜", text(screen, R.id.timeline_photo_content));
        assertEquals(DateUtils.formatDate(new Date(1500000000000L)), text(screen, R.id.timeline_photo_time));

        // Back must finish with RESULT_OK and put the image list, serialized as an
        // ImageListMessage, under com.telvara.IMAGES.
        screen.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        ImageListMessage back = ImageListMessage.parseFrom(shadowOf(screen).getResultIntent().getByteArrayExtra("com.telvara.IMAGES"));
        assertEquals(2, back.items.length);
        // Item 1 carries image set 5, the first thread's, matching the grid order where position 1
        // was that thread.
        assertEquals("image/normal/5", back.items[1].imagePath);
    }
}
