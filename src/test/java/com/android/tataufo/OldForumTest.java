/*
 * Robolectric tests drive the forum screens against the backend stub that OldBackendTest provides
 * as store and server. Each test seeds forums or threads in store.events, signs in, builds an
 * activity and checks its list rows, the intents it starts, its toasts and what reached the store.
 * An activity that one screen starts is rebuilt by hand from the captured Intent, so channel list,
 * channel, post form and thread page are chained through those intents. Waits poll helpers with a
 * bound rather than sleeping once, because rows and results appear only after the backend answers.
 */
package com.android.tataufo;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.telvara.BBSActivity;
import com.android.telvara.DiscussionDetailActivity;
import com.android.telvara.PostDiscussionActivity;
import com.android.telvara.model.Discussion1;
import com.talsavan.telvara.backend.OldEventStore;
import com.talsavan.telvara.Finger;
import com.talsavan.telvara.backend.OldProtocolStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The older version's forum: the channels come from the forum backend, a channel lists its
 * threads and offers a new thread, and a thread is posted, with pictures picked on its picture tiles,
 * once title and body are filled; with two pictures, its page shows both.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OldForumTest extends OldBackendTest {

    @Test
    public void theChannelsAreListedAndATapOpensTheChannel() throws Exception {
        // Two channels are seeded, and their order matters: the click below expects the second
        // one, 校园, at list position 2.
        store.events.addForum("情感", "聊聊心事");
        store.events.addForum("校园", "学校里的事");
        OldEventsTest.signedIn(1001, "k1");

        BbsMainActivity forums = Robolectric.buildActivity(BbsMainActivity.class).setup().get();
        ListView list = (ListView) forums.findViewById(R.id.actualListView);

        assertEquals(2, OldEventsTest.awaitRows(list, 2));
        // The request for the channel listing must not be one that sentInTheClear finds on the
        // server.
        assertFalse(OldScreens.sentInTheClear(server, "/forum/all/"));
        // Position 2 is the row the test expects to be 校园, as the forum_name extra on the started
        // intent confirms.
        list.performItemClick(list, 2, 2);

        Intent next = OldScreens.awaitNextStarted(forums);
        assertNotNull(next);
        assertEquals(BBSActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("校园", next.getStringExtra("forum_name"));
    }

    @Test
    public void aPageThatFailsToLoadLoadsOnTheNextScroll() throws Exception {
        // Fifteen threads are seeded but only 14 rows are expected at first, so the 15th can
        // arrive only with a second page.
        for (int i = 1; i <= 15; i++) {
            store.events.addThread("校园", OldEventStore.person(2001, "阿青"), "帖子" + i, "");
        }
        OldEventsTest.signedIn(1001, "k1");
        BBSActivity channel = Robolectric.buildActivity(BBSActivity.class,
                new Intent().putExtra("forum_name", "校园")).setup().get();
        ListView threads = (ListView) channel.findViewById(R.id.lv_newslist);
        assertEquals(14, OldEventsTest.awaitRows(threads, 14));

        // The port is kept so the server can come back at the same address the app already uses.
        int port = server.port();
        server.stop(); // the network drops: the next page gets no answer
        View footer = channel.findViewById(R.id.listview_footer_text);
        // The drags are capped at 10 so a footer that never shows cannot loop forever, and they
        // stop as soon as it is shown.
        for (int i = 0; i < 10 && !footer.isShown(); i++) {
            OldEventsTest.dragUp(threads);
        }
        // A failed page leaves the footer with the failure text and hides the loading spinner, so
        // the list is not left stuck in a loading state.
        assertTrue(OldScreens.waitUntil(() -> "加载数据失败".equals(((TextView) footer).getText().toString())));
        assertFalse(channel.findViewById(R.id.pb_listview_loading).isShown());

        server.start(port); // back: the next scroll loads the page
        // One drag after the restart brings in the 15th row, so the failed page is asked for again
        // rather than skipped.
        OldEventsTest.dragUp(threads);
        assertEquals(15, OldEventsTest.awaitRows(threads, 15));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // a failed picture load decodes no stream to null, as on a device
    public void aChannelListsItsThreadsAndANewThreadIsPosted() throws Exception {
        // The same user signs in through the login screen below, so the new thread's createdById
        // can be compared with me.userId.
        OldProtocolStore.OldUser me = store.addUser("lin@campus.example", "secret77", "小林", "林一", 2);
        store.events.addThread("校园", OldEventStore.person(2001, "阿青"), "图书馆几点关门", "有人知道吗");
        // This thread belongs to another channel and must not appear in 校园, which is why only one
        // row is awaited.
        store.events.addThread("情感", OldEventStore.person(2001, "阿青"), "别处的帖子", "");
        OldScreens.signedInThroughLogin("lin@campus.example", "secret77");

        BBSActivity channel = Robolectric.buildActivity(BBSActivity.class,
                new Intent().putExtra("forum_name", "校园")).setup().get();
        ListView threads = (ListView) channel.findViewById(R.id.lv_newslist);
        assertEquals(1, OldEventsTest.awaitRows(threads, 1));
        assertEquals("图书馆几点关门", ((Discussion1) OldEventsTest.rows(threads).getItem(0)).getTitle());

        channel.findViewById(R.id.bbs_title).findViewById(R.id.righttext).performClick();
        // The form is started for a result, which is later handed back to the channel through
        // receiveResult.
        Intent form = shadowOf(channel).getNextStartedActivityForResult().intent;
        assertEquals(PostDiscussionActivity.class.getName(), form.getComponent().getClassName());

        PostDiscussionActivity post = Robolectric.buildActivity(PostDiscussionActivity.class, form).setup().get();
        // a picture: the first tile opens the chooser, on the build's picker; the picture takes the tile, the next tile picks more
        OldScreens.pickPictureThroughChooser(post, post.findViewById(R.id.discussion_post_parent_1));
        assertNotNull(((ImageView) post.findViewById(R.id.discussion_post_image_1)).getDrawable());
        // Once scrolled to, the first picture's delete mark must be shown, since a tile that holds
        // a picture offers removal.
        Finger.scrolledTo(post.findViewById(R.id.discussion_post_image_delete_1));
        assertTrue(post.findViewById(R.id.discussion_post_image_delete_1).isShown());
        // The second picture goes on the second tile, which the first pick left free.
        OldScreens.pickPictureThroughChooser(post, post.findViewById(R.id.discussion_post_parent_2));

        ((EditText) post.findViewById(R.id.discussion_post_title)).setText("周末一起自习");
        // With the title but no body, posting is refused: a toast appears and the store still
        // holds only the two seeded threads.
        post.findViewById(R.id.discussion_post_title_header).findViewById(R.id.righttext).performClick();
        assertEquals("请输入完整内容！", ShadowToast.getTextOfLatestToast());
        assertEquals(2, store.events.threads.size());

        ((EditText) post.findViewById(R.id.discussion_post_body)).setText("三楼靠窗");
        post.findViewById(R.id.discussion_post_title_header).findViewById(R.id.righttext).performClick();
        // Polls for at most 800 × 25 ms, that is 20 s of idle time, until the form finishes after
        // a successful post.
        for (int i = 0; i < 800 && !post.isFinishing(); i++) {
            OldScreens.idleFor(25);
        }
        assertTrue(post.isFinishing());
        assertEquals(3, store.events.threads.size());
        // get(0) is the new thread, so the store puts the newest thread first.
        OldEventStore.Thread made = store.events.threads.get(0);
        assertEquals("校园", made.forumName);
        assertEquals("周末一起自习", made.title);
        assertEquals(me.userId, made.createdById);
        assertEquals(2, store.events.forumImages.size());
        // imageset holds both uploads as a comma-joined list, matching the two entries in
        // forumImages.
        assertEquals("1,2", made.imageset);
        assertFalse(OldScreens.sentInTheClear(server, "/image/upload/"));
        assertFalse(OldScreens.sentInTheClear(server, "/thread/new/"));
        // The form's result carries the posted Discussion1 under PUBED_RESULT, and the channel
        // uses it to put the thread at the top.
        assertEquals("周末一起自习", ((Discussion1) shadowOf(post).getResultIntent()
                .getSerializableExtra(PostDiscussionActivity.PUBED_RESULT)).getTitle());

        // the new thread heads the channel; its page shows both pictures, and a tap opens one in the viewer
        shadowOf(channel).receiveResult(form, shadowOf(post).getResultCode(), shadowOf(post).getResultIntent());
        assertEquals(2, OldEventsTest.awaitRows(threads, 2));
        // headerViewsCount - firstVisiblePosition is the child index of the first data row; with
        // one header and nothing scrolled, that is 1 - 0 = 1.
        OldScreens.tapRow(threads.getChildAt(threads.getHeaderViewsCount() - threads.getFirstVisiblePosition()));
        Intent toPage = shadowOf(channel).getNextStartedActivityForResult().intent;
        assertEquals(DiscussionDetailActivity.class.getName(), toPage.getComponent().getClassName());
        assertEquals("周末一起自习", ((Discussion1) toPage.getSerializableExtra("key_discussion")).getTitle());
        DiscussionDetailActivity page = Robolectric.buildActivity(DiscussionDetailActivity.class, toPage).setup().get();
        ImageView first = (ImageView) page.findViewById(R.id.discussion_detail_image1);
        ImageView second = (ImageView) page.findViewById(R.id.discussion_detail_image2);
        // waitUntil's result is not checked here, because the isShown assert below fails with a
        // message if the pictures never load.
        OldScreens.waitUntil(() -> first.getDrawable() != null && second.getDrawable() != null);
        assertTrue("the thread's pictures are not shown", first.isShown() && second.isShown());
        Finger.tap(second);
        Intent viewer = shadowOf(page).getNextStartedActivity();
        assertEquals(ImagePagerActivity.class.getName(), viewer.getComponent().getClassName());
        // The second picture is tapped, so the viewer opens at zero-based position 1, and the URL
        // at index 1 is that picture's normal size.
        assertEquals(1, viewer.getIntExtra("com.telvara.IMAGE_POSITION", -1));
        assertEquals("http://img.forum-app.example/image/normal/2", viewer.getStringArrayExtra("com.telvara.IMAGES")[1]);
    }
}
