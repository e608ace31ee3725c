/*
 * Tests CreateSigVoteActivity against the backend store and the recorded server calls inherited
 * from OldBackendTest. signedInMembersClub seeds the signed-in member and the association that the
 * publishing tests need. pickPictures fills picture slots through the chooser started from the
 * first slot, and waitUntilFinishing polls until the screen closes after a send. Results are
 * checked in the association's votes list, in the raw body of the vote request, and in the picture
 * counter label, including after the screen is rebuilt from saved state.
 */
package com.android.telvara;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.android.tataufo.Application;
import com.android.tataufo.OldBackendTest;
import com.android.telvara.widget.MyCustomButtonTitleWidget;
import com.talsavan.telvara.backend.BackendServer;
import com.talsavan.telvara.backend.OldAssocStore;
import com.talsavan.telvara.backend.OldProtocolStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A member starts an association vote: with only one option it is refused; with a subject
 * and two options it is published on the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CreateSigVoteActivityTest extends OldBackendTest {

    @Test
    public void aMemberPublishesAVote() throws Exception {
        OldAssocStore.Association club = signedInMembersClub();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateSigVoteActivity.class)
                .putExtra("", String.valueOf(club.id));
        CreateSigVoteActivity screen = Robolectric.buildActivity(CreateSigVoteActivity.class, intent).setup().get();
        MyCustomButtonTitleWidget title = (MyCustomButtonTitleWidget) screen.findViewById(R.id.vote_title);

        ((EditText) screen.findViewById(R.id.vote_subject)).setText("春游去哪里");
        ((EditText) screen.findViewById(R.id.item0).findViewById(R.id.vote_value)).setText("西湖");
        // Only the first option is filled, so publishing is refused with a toast and no vote is
        // stored.
        title.getRightButton().performClick();
        assertEquals("请输入至少两个选项！", ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.item1).findViewById(R.id.vote_value)).setText("千岛湖");
        title.getRightButton().performClick();
        waitUntilFinishing(screen);
        assertTrue(screen.isFinishing());
        assertEquals(1, club.votes.size());
        assertEquals("春游去哪里", club.votes.get(0).get("voteSubject"));
        // voteItems holds all options in one string, so the second option is checked with
        // contains.
        assertTrue(club.votes.get(0).get("voteItems").contains("千岛湖"));
    }

    /** 小林, signed in, and the association 摄影社 that he is a member of. */
    private OldAssocStore.Association signedInMembersClub() {
        // The key follows the id, so id 5 gives "key-5". It is written both to the stored user and
        // to the preferences, so both sides agree.
        OldProtocolStore.OldUser me = store.addUser("lin@campus.example", "secret77", "小林", "林一", 2);
        me.key = "key-" + me.userId;
        RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", 0).edit()
                .putLong("userid", me.userId).putString("userkey", me.key).commit();
        OldAssocStore.Association club = store.assoc.add("摄影社");
        club.members.add(me);
        return club;
    }

    /**
     * Polls at most 800 times at 25 ms, about 20 s. It idles the main looper first so results
     * posted back from the send get handled. Callers assert after the loop rather than relying on
     * it to succeed.
     */
    private static void waitUntilFinishing(CreateSigVoteActivity screen) throws Exception {
        for (int i = 0; i < 800 && !screen.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    /** Camera pictures picked through the chooser (on the build's picker) from the first picture slot. */
    private static void pickPictures(CreateSigVoteActivity screen, int count) throws Exception {
        // The first picture slot starts the chooser for a result. That intent is handed on so the
        // helper can answer it with count camera pictures.
        screen.findViewById(R.id.parent_layout_discussion1).performClick();
        CreateMyNewsActivityTest.pickCameraPictures(screen, shadowOf(screen).getNextStartedActivityForResult().intent, count);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aDeletedPictureIsNotPublished() throws Exception {
        OldAssocStore.Association club = signedInMembersClub();
        CreateSigVoteActivity screen = Robolectric.buildActivity(CreateSigVoteActivity.class,
                new Intent().putExtra("", String.valueOf(club.id))).setup().get();
        pickPictures(screen, 2);
        // Deleting from the first slot leaves one of the two picked pictures.
        screen.findViewById(R.id.image_delete_discussion1).performClick();
        // With nine pictures allowed and one left, the counter shows 9 − 1 = 8.
        assertEquals("还可以上传 8 张图片", ((TextView) screen.findViewById(R.id.picture_num_metion)).getText().toString());

        ((EditText) screen.findViewById(R.id.vote_subject)).setText("哪张做封面");
        ((EditText) screen.findViewById(R.id.item0).findViewById(R.id.vote_value)).setText("这张");
        ((EditText) screen.findViewById(R.id.item1).findViewById(R.id.vote_value)).setText("换一张");
        ((MyCustomButtonTitleWidget) screen.findViewById(R.id.vote_title)).getRightButton().performClick();
        waitUntilFinishing(screen);
        assertEquals(1, club.votes.size());
        String sent = null;
        // Scans every recorded call and keeps the body of the last one sent to the vote endpoint.
        for (BackendServer.Call call : server.calls()) {
            // ISO-8859-1 maps each byte to exactly one char, so binary picture data cannot break
            // the decoding.
            if (call.path != null && call.path.contains("/sig/vote/new")) sent = new String(call.body, "ISO-8859-1");
        }
        // Counts "filename=" by splitting: one occurrence cuts the body into two pieces, so 2 − 1
        // = 1 picture was sent.
        assertEquals("the one picture left", 1, sent.split("filename=").length - 1);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void chosenPicturesOutliveTheScreensRecreation() throws Exception {
        ActivityController<CreateSigVoteActivity> controller = Robolectric.buildActivity(CreateSigVoteActivity.class).setup();
        CreateSigVoteActivity screen = controller.get();
        pickPictures(screen, 9); // the most the screen takes
        assertEquals("还可以上传 0 张图片", ((TextView) screen.findViewById(R.id.picture_num_metion)).getText().toString());

        // The screen's state is saved as if it went to the background, and a fresh screen is set
        // up from that bundle.
        Bundle state = CreateMyNewsActivityTest.savedInTheBackground(controller);
        CreateSigVoteActivity again = Robolectric.buildActivity(CreateSigVoteActivity.class).setup(state).get();
        assertEquals("还可以上传 0 张图片", ((TextView) again.findViewById(R.id.picture_num_metion)).getText().toString());
        // bitmapList is read directly to show that all nine pictures were restored, not just the
        // counter text.
        assertEquals(9, again.bitmapList.size());
    }
}
