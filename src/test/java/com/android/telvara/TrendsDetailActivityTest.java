/*
 * Drives TrendsDetailActivity with a NewsfeedItem that holds one reply and checks the round trip
 * of the screen's edits. It waits for the reply list with OldScreens.waitUntil, then tries three
 * actions in order: an empty send is refused with a toast, a typed send adds a second reply and
 * sets the comment count to 2, and a tap on the like layout sets the like count to 1.
 * onBackPressed must then leave a result intent holding the edited item, refresh_back set to true
 * and the position the screen was given. The session in "userinfo" supplies the user id that the
 * new reply and the like are expected to carry.
 */
package com.android.telvara;

import android.content.Intent;
import android.widget.TextView;

import com.android.tataufo.Application;
import com.android.tataufo.OldScreens;
import com.android.telvara.model.FeedReply;
import com.android.telvara.model.NewsfeedItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A feed item's detail: its replies are listed; an empty comment is refused; a comment and
 * a like join the item, which goes back to the feed (refresh_back) with both.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TrendsDetailActivityTest {

    @Test
    public void aCommentAndALikeGoBackWithTheItem() throws Exception {
        // User id 7 comes back in two forms. The new reply holds it as the string "7", while the
        // like's user info holds it as the long 7L.
        RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", 0).edit()
                .putLong("userid", 7L).putString("userkey", "k7").putString("user_garden_name", "小林").commit();
        FeedReply first = new FeedReply();
        first.setUser_id("9");
        first.setUser_name("阿青");
        first.setContent("周末一起去吗？");
        NewsfeedItem item = new NewsfeedItem();
        item.setActivity_id(System.currentTimeMillis() + "status");
        item.setActor_id("9");
        item.setUsername("阿青");
        item.setStatus("今天在图书馆坐了一整天");
        item.setReplies(new FeedReply[] { first });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrendsDetailActivity.class)
                .putExtra("type", 6).putExtra("data", item).putExtra("position", 3);
        TrendsDetailActivity screen = Robolectric.buildActivity(TrendsDetailActivity.class, intent).setup().get();
        OldScreens.waitUntil(() -> screen.replyAdapter.getCount() == 1); // the replies come from a thread
        assertEquals(1, screen.replyAdapter.getCount());

        // This first click is made while the input is still empty.
        screen.findViewById(R.id.chat_send_discussion).performClick();
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        screen.inputEdit.setText("算我一个");
        screen.findViewById(R.id.chat_send_discussion).performClick();
        // The count is 2, the reply passed in plus the new one. It is checked right after the
        // click with no wait, so the reply is added on the main thread.
        assertEquals(2, screen.replyAdapter.getCount());
        assertEquals("2", screen.commentCountText.getText().toString());

        screen.likeLayout.performClick();
        // The like count goes from no likes to "1" within the click itself.
        assertEquals("1", ((TextView) screen.likeCountText).getText().toString());

        screen.onBackPressed();
        // onBackPressed sets the result that getResultIntent reads back, so this read must come
        // after it.
        Intent result = shadowOf(screen).getResultIntent();
        assertTrue(result.getBooleanExtra("refresh_back", false));
        assertEquals(3, result.getIntExtra("position", -1));
        NewsfeedItem back = (NewsfeedItem) result.getSerializableExtra("data");
        assertTrue(back.isLike());
        assertEquals(1, back.getTotalLikeCount());
        assertEquals(7L, back.getLikeUserInfos()[0].getUser_id());
        // The new reply is appended after the original, at index 1.
        assertEquals("算我一个", back.getReplies()[1].getContent());
        assertEquals("7", back.getReplies()[1].getUser_id());
    }
}
