/*
 * Exercises BBSSectionActivity2 and the editor and detail screens it opens, all against the
 * in-memory event store. The first test queues an offline post with storePendingForumPost. It then
 * checks that the post is resent, that its entry under the BBSActivity key leaves
 * RequestDBManager, and that it is listed. The second posts a thread through
 * PostDiscussionActivity2. The third opens a thread in DiscussionDetailActivity2, pages through
 * its replies, then replies, deletes that reply and likes the thread. Asynchronous work is awaited
 * with bounded loops of at most 800 rounds of about 25 ms, so a stalled call fails an assertion
 * after roughly twenty seconds instead of hanging.
 */
package com.android.tataufo;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.telvara.ActionSheetActivity;
import com.android.telvara.DiscussionDetailActivity2;
import com.android.telvara.PostDiscussionActivity2;
import com.android.telvara.database.dao.RequestDBManager;
import com.dorrotro.android.utils.StringUtils;
import com.google.protobuf.nano.MessageNano;
import com.proto.api.bbs.message.CommentProto.CommentResponse;
import com.proto.api.bbs.message.ThreadProto.ThreadList.ThreadInfo;
import com.proto.client.api.model.SectionProto.SectionResponse;
import com.talsavan.telvara.Finger;
import com.talsavan.telvara.backend.OldEventStore;
import com.talsavan.telvara.backend.OldProtocolStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The second forum section, on the addresses the first forum's code names: a post stored
 * while offline is sent again to the address it was stored with and leaves the store, then the
 * forum's threads are listed; "create" opens the editor, which posts a new thread to the forum; a
 * tapped thread shows its body and replies (each with its author, text and time, a page at a time),
 * and a user whose identity is verified replies to it, deletes the reply and likes it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BBSSectionActivity2Test extends OldBackendTest {

    @Test
    public void aPendingPostIsSentAgain() throws Exception {
        // The post is queued before the screen opens, so the section's startup finds it waiting.
        storePendingForumPost();

        // The forum travels as nano protobuf bytes under FORUM_INFO; id 7 and its name are checked
        // later against the title bar and the editor's intent.
        SectionResponse.ForumInfo forum = new SectionResponse.ForumInfo();
        forum.id = 7;
        forum.name = "校园";
        BBSSectionActivity2 section = Robolectric.buildActivity(BBSSectionActivity2.class,
                new Intent().putExtra("FORUM_INFO", MessageNano.toByteArray(forum))).setup().get();
        // The main looper is idled by hand so that queued work runs; the loop stops once the store
        // holds two threads, or after 800 rounds.
        for (int i = 0; i < 800 && store.events.threads.size() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertEquals(2, store.events.threads.size());
        assertEquals("离线时写的帖子", store.events.threads.get(0).title);
        // Removal from the request queue is a step separate from the send, so it gets its own
        // wait.
        OldScreens.waitUntil(() -> new RequestDBManager().getRequestByActivity("BBSActivity").size() == 0);
        assertEquals(0, new RequestDBManager().getRequestByActivity("BBSActivity").size());
        assertEquals("校园", section.titleBar.getTitleText());
        // The screen's posts list fills after the store does, so it needs a wait of its own.
        for (int i = 0; i < 800 && section.posts.size() < 2; i++) {
            OldScreens.idleFor(25);
        }
        assertEquals(2, section.posts.size());
        assertEquals("离线时写的帖子", section.posts.get(0).title);

        // The create button must carry an image before it is tapped.
        assertNotNull(((android.widget.ImageView) section.findViewById(R.id.create_new)).getDrawable());
        Finger.tap(section.findViewById(R.id.create_new));
        // Robolectric records the started intent without launching it, so the editor is only
        // inspected here.
        Intent create = shadowOf(section).getNextStartedActivity();
        assertEquals(PostDiscussionActivity2.class.getName(), create.getComponent().getClassName());
        // The extra is parsed with the api.bbs model's ForumInfo, not the class used to build it,
        // so this also checks that the two message types agree on the id field.
        assertEquals(7, com.proto.api.bbs.model.section.SectionResponse.ForumInfo.parseFrom(create.getByteArrayExtra("FORUM_INFO")).id);
    }
    /**
     * Builds the same forum, id 7 with its name, for the later tests.
     */
    private static SectionResponse.ForumInfo campus() {
        SectionResponse.ForumInfo forum = new SectionResponse.ForumInfo();
        forum.id = 7;
        forum.name = "校园";
        return forum;
    }

    @Test
    public void theEditorPostsANewThreadToTheForum() throws Exception {
        // The key set on the store user matches the key given to signedIn, so the session the app
        // holds is one the store knows.
        OldProtocolStore.OldUser me = store.addUser("lin@campus.example", "secret77", "小林", "林一", 2);
        me.key = "k1";
        OldEventsTest.signedIn(me.userId, "k1");
        BBSSectionActivity2 section = Robolectric.buildActivity(BBSSectionActivity2.class,
                new Intent().putExtra("FORUM_INFO", MessageNano.toByteArray(campus()))).setup().get();
        Finger.tap(section.findViewById(R.id.create_new));
        // The editor is built from the intent the section recorded, so it receives the forum bytes
        // just as a real launch would.
        PostDiscussionActivity2 editor = Robolectric.buildActivity(PostDiscussionActivity2.class,
                shadowOf(section).getNextStartedActivity()).setup().get();

        ((EditText) editor.findViewById(R.id.discussion_pub_title)).setText("周末一起自习");
        ((EditText) editor.findViewById(R.id.discussion_pub_content)).setText("三楼靠窗");
        // The send control is the righttext view inside the editor's discussionTitle bar.
        editor.findViewById(R.id.discussionTitle).findViewById(R.id.righttext).performClick();
        for (int i = 0; i < 800 && !editor.isFinishing(); i++) {
            OldScreens.idleFor(25);
        }
        assertTrue(editor.isFinishing());
        // Exactly one thread shows that the store started empty and the editor posted once.
        assertEquals(1, store.events.threads.size());
        OldEventStore.Thread made = store.events.threads.get(0);
        assertEquals("校园", made.forumName);
        assertEquals("周末一起自习", made.title);
        assertEquals("三楼靠窗", made.body);
        assertEquals(me.userId, made.createdById);
        // The editor's result carries the new thread as ThreadInfo bytes under PUBED_RESULT, and
        // its threadId must equal the store's pk for that thread.
        assertEquals(made.pk, ThreadInfo.parseFrom(shadowOf(editor).getResultIntent().getByteArrayExtra("PUBED_RESULT")).threadId);
    }

    @Test
    public void aTappedThreadShowsItsBodyAndRepliesAndAVerifiedUserRepliesAndLikes() throws Exception {
        OldProtocolStore.OldUser me = store.addUser("lin@campus.example", "secret77", "小林", "林一", 2);
        me.key = "k1";
        OldEventsTest.signedIn(me.userId, "k1");
        // the user's student proof is on the backend (photo verification): the own homepage learns
        // that the identity is verified
        store.account.proofs.put(me.userId, "/proof/" + me.userId + ".png");
        // Opening the own-homepage edit screen is what fetches the verification state into the
        // userinfo preferences; the activity itself is not kept.
        Robolectric.buildActivity(MyHomepageEditActivity.class).setup();
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", 0);
        // -1 is the default for an absent key, so the loop waits until verify has been written as
        // 1.
        for (int i = 0; i < 800 && prefs.getInt("verify", -1) != 1; i++) {
            OldScreens.idleFor(25);
        }
        assertEquals(1, prefs.getInt("verify", -1));
        // The author and every reply belong to other people, so the only post the signed-in user
        // owns is the reply sent later.
        OldEventStore.Thread thread = store.events.addThread("校园", OldEventStore.person(2001, "阿青"), "图书馆几点关门", "有人知道吗");
        OldEventStore.ForumPost answer = store.events.addPost(thread, OldEventStore.person(2002, "小周"), "九点半", null);
        // Adds posts 2 through 21, for 21 replies in all: one more than the first page of 20 that
        // the detail shows.
        for (int i = 2; i <= 21; i++) {
            store.events.addPost(thread, OldEventStore.person(2002, "小周"), i + "楼", null);
        }
        BBSSectionActivity2 section = Robolectric.buildActivity(BBSSectionActivity2.class,
                new Intent().putExtra("FORUM_INFO", MessageNano.toByteArray(campus()))).setup().get();
        ListView list = (ListView) section.findViewById(R.id.mList);
        for (int i = 0; i < 800 && section.posts.isEmpty(); i++) {
            OldScreens.idleFor(25);
        }
        // Header rows come first in a ListView's positions, so the first thread sits at the header
        // count; with no headers that is 0.
        int row = list.getHeaderViewsCount();
        list.performItemClick(list, row, row);

        DiscussionDetailActivity2 detail = Robolectric.buildActivity(DiscussionDetailActivity2.class,
                shadowOf(section).getNextStartedActivity()).setup().get();
        ListView replies = (ListView) detail.findViewById(R.id.discussiondetailList);
        // awaitRows returns the count it reached, so a stalled load fails here with the actual
        // number.
        assertEquals(20, OldEventsTest.awaitRows(replies, 20));
        assertEquals("有人知道吗", ((TextView) detail.findViewById(R.id.poster_words)).getText().toString());
        assertEquals(View.GONE, detail.findViewById(R.id.poster_words_progress_layout).getVisibility());
        View first = OldEventsTest.rows(replies).getView(0, null, replies);
        assertEquals("小周", ((TextView) first.findViewById(R.id.comment_username)).getText().toString());
        assertEquals("九点半", ((TextView) first.findViewById(R.id.comment_content)).getText().toString());
        // postedAt is in seconds and Date takes milliseconds, so it is multiplied by 1000;
        // 1,500,000,000 s becomes 1,500,000,000,000 ms.
        assertEquals(StringUtils.getSmartTimeText(new Date(answer.postedAt * 1000)),
                ((TextView) first.findViewById(R.id.tv_content_time)).getText().toString());
        // the footer under the replies loads the next page
        replies.getAdapter().getView(replies.getAdapter().getCount() - 1, null, replies).performClick();
        // The second page holds the one remaining reply, so the count goes from 20 to 21, and row
        // 20 is the twenty-first post.
        assertEquals(21, OldEventsTest.awaitRows(replies, 21));
        assertEquals("21楼", ((CommentResponse.Comment) OldEventsTest.rows(replies).getItem(20)).body);

        ((EditText) detail.findViewById(R.id.chat_input_discussion)).setText("十点");
        detail.findViewById(R.id.chat_send_discussion).performClick();
        // The sent reply is appended, giving 22 rows.
        assertEquals(22, OldEventsTest.awaitRows(replies, 22));
        // The newest post in the store is taken as the reply just sent.
        OldEventStore.ForumPost reply = store.events.posts.get(store.events.posts.size() - 1);
        assertEquals("十点", reply.body);
        assertEquals(me.userId, reply.postedById);
        assertEquals(thread.pk, reply.threadPk);

        // a tap on the own reply offers its delete; once confirmed, it is gone from the backend and the list
        OldEventsTest.rows(replies).getView(21, null, replies).performClick();
        // The row tap opens an action sheet, built here from the recorded intent; its result is
        // handed back to the detail screen by hand through receiveResult.
        Intent sheet = shadowOf(detail).getNextStartedActivity();
        ActionSheetActivity actions = Robolectric.buildActivity(ActionSheetActivity.class, sheet).setup().get();
        actions.findViewById(R.id.textView3).performClick();
        shadowOf(detail).receiveResult(sheet, Activity.RESULT_OK, shadowOf(actions).getResultIntent());
        // The delete asks for confirmation in an alert dialog, and the positive button confirms
        // it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 800 && OldEventsTest.rows(replies).getCount() > 21; i++) {
            OldScreens.idleFor(25);
        }
        assertEquals(21, OldEventsTest.rows(replies).getCount());
        assertTrue(!store.events.posts.contains(reply));

        // The like icon belongs to the thread's head post.
        detail.findViewById(R.id.poster_like_icon).performClick();
        OldEventStore.ForumPost own = store.events.posts.get(0);
        for (int i = 0; i < 800 && !own.likedBy.contains(me.userId); i++) {
            OldScreens.idleFor(25);
        }
        assertTrue(own.likedBy.contains(me.userId));
        // posts.get(0) is the thread's head post, which this pk check confirms.
        assertEquals(thread.pk, own.pk);
    }
}
