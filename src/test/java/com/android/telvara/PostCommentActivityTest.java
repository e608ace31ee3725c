/*
 * Exercises PostCommentActivity against the backend from OldBackendTest, with the test server also
 * answering HTTPS between signIn and stopTls. signIn stores a user, its session and one thread,
 * all shared by every test. Each test opens the editor on that thread and submits, then
 * awaitResult polls until the editor finishes and returns the Comment1 it sent back. Outcomes are
 * checked both in that result and in the posts and images the store holds.
 */
package com.android.telvara;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;

import com.android.tataufo.Application;
import com.android.tataufo.OldBackendTest;
import com.android.telvara.model.Comment1;
import com.talsavan.telvara.backend.OldEventStore;
import com.talsavan.telvara.backend.OldProtocolStore;
import com.talsavan.telvara.backend.OldProtocolTls;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The older forum's comment editor (PostCommentActivity): a new comment with a photo from the camera uploads the
 * photo, then posts the comment on the thread naming it; an own comment is edited in place.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PostCommentActivityTest extends OldBackendTest {

    private OldProtocolStore.OldUser me;
    private OldEventStore.Thread thread;

    @Before
    public void signIn() throws Exception {
        // Lets the editor's HTTPS requests reach the test server; stopTls undoes this after each
        // test so no later test inherits it.
        OldProtocolTls.useAsHttpsProxy(server);
        me = store.addUser("lin@campus.example", "secret77", "小林", "林一", 2);
        // This key must equal the "userkey" written to the preferences just below.
        me.key = "k1";
        RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", 0).edit()
                .putLong("userid", me.userId).putString("userkey", "k1").commit();
        thread = store.events.addThread("校园", OldEventStore.person(me.userId, me.name), "开学了", "新学期");
    }

    @After
    public void stopTls() {
        OldProtocolTls.stopUsingAsHttpsProxy();
    }

    private static Comment1 awaitResult(PostCommentActivity editor) throws InterruptedException {
        // Up to 800 rounds of 25 ms, about 20 s, idling the main looper so the editor can handle
        // what its requests post back.
        for (int i = 0; i < 800 && !editor.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // The editor must finish with result code 10. The posted comment is then read from its
        // result intent under PUBED_RESULT.
        assertEquals(10, shadowOf(editor).getResultCode());
        return (Comment1) shadowOf(editor).getResultIntent().getSerializableExtra(PostCommentActivity.PUBED_RESULT);
    }

    @Test
    public void aNewCommentWithACameraPhotoIsPosted() throws Exception {
        PostCommentActivity editor = Robolectric.buildActivity(PostCommentActivity.class,
                new Intent().putExtra("key_discussion_id", thread.pk)).setup().get();
        ((EditText) editor.findViewById(R.id.comment_content)).setText("同去");

        editor.findViewById(R.id.takephoto_camera).performClick();
        Intent camera = shadowOf(editor).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The photo path comes from the camera intent's EXTRA_OUTPUT, so the test writes its
        // picture exactly where the editor expects the camera to put it.
        File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        shot.getParentFile().mkdirs();
        // A 40 × 30 PNG is written with desktop ImageIO because no camera exists. Its directory is
        // created first because the path may not exist yet.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", shot);
        // The data intent is null, as a camera returns when it has saved to EXTRA_OUTPUT.
        shadowOf(editor).receiveResult(camera, Activity.RESULT_OK, null);

        editor.findViewById(R.id.righttext).performClick();
        Comment1 posted = awaitResult(editor);
        assertEquals("同去", posted.getBody());
        // The newest stored post is the one just made.
        OldEventStore.ForumPost stored = store.events.posts.get(store.events.posts.size() - 1);
        assertEquals(thread.pk, stored.threadPk);
        assertEquals("同去", stored.body);
        // The post's imageset names image "1", the upload whose stored copy is checked on the next
        // line.
        assertEquals("1", stored.imageset);
        assertNotNull(store.image("/image/normal/1"));
    }

    @Test
    public void anOwnCommentIsEdited() throws Exception {
        // A trailing <br> is dropped on edit, so nothing follows the new text.
        editOwnComment("<br>", "");
    }

    @Test
    public void anOwnCommentWithAPictureKeepsItWhenEdited() throws Exception {
        String picture = "<img src=\"http://img.forum-app.example/image/normal/1\">";
        // A picture tag in the comment survives the edit and is appended after the new text.
        editOwnComment(picture, picture);
    }

    /** Edits my comment "旧的评论" + tail to "改过的评论"; what is stored and returned ends in kept. */
    private void editOwnComment(String tail, String kept) throws Exception {
        OldEventStore.ForumPost mine = store.events.addPost(thread, OldEventStore.person(me.userId, me.name),
                "旧的评论" + tail, null);
        Comment1 former = new Comment1();
        former.setPk(mine.pk);
        former.setBody(mine.body);
        PostCommentActivity editor = Robolectric.buildActivity(PostCommentActivity.class, new Intent()
                .putExtra("key_discussion_id", thread.pk).putExtra("key_comment", former)).setup().get();
        EditText content = (EditText) editor.findViewById(R.id.comment_content);
        // The editor shows the body without its tail, whether that tail is a <br> or a picture
        // tag.
        assertEquals("旧的评论", content.getText().toString());

        content.setText("改过的评论");
        editor.findViewById(R.id.righttext).performClick();
        assertEquals("改过的评论" + kept, awaitResult(editor).getBody());
        // The store's own post object is updated, which shows the edit reached the server.
        assertEquals("改过的评论" + kept, mine.body);
    }
}
