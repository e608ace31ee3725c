package com.android.tataufo;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.telvara.DiscussionDetailActivity;
import com.android.telvara.model.Discussion1;
import com.talsavan.telvara.backend.OldEventStore;
import com.talsavan.telvara.backend.OldProtocolStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/** Reading a forum thread (V-B2): its first post is shown, an empty reply is not sent, a reply is posted and listed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OldThreadDetailTest extends OldBackendTest {

    @Test
    public void aReplyIsPostedUnderTheThread() throws Exception {
        OldProtocolStore.OldUser me = store.addUser("lin@campus.example", "secret77", "小林", "林一", 2);
        me.key = "k1";
        OldEventStore.Thread t = store.events.addThread("校园", OldEventStore.person(2001, "阿青"), "图书馆几点关门", "有人知道吗");
        OldEventsTest.signedIn(me.userId, "k1");
        Discussion1 d = new Discussion1();
        d.setPk(t.pk);
        d.setTitle(t.title);
        d.setCreated_by_id(2001);

        DiscussionDetailActivity detail = Robolectric.buildActivity(DiscussionDetailActivity.class,
                new Intent().putExtra("key_discussion", d)).setup().get();
        TextView body = (TextView) detail.findViewById(R.id.discussion_detail_body);
        for (int i = 0; i < 800 && body.getText().length() == 0; i++) {
            OldScreens.idleFor(25);
        }
        assertEquals("有人知道吗", body.getText().toString());

        detail.findViewById(R.id.send_reply).performClick();
        OldScreens.idleFor(200);
        assertEquals(1, store.events.posts.size());

        ((EditText) detail.findViewById(R.id.editreplies)).setText("九点半关门");
        detail.findViewById(R.id.send_reply).performClick();
        ListView list = (ListView) detail.findViewById(R.id.discussion_comment_listview);
        assertEquals(1, OldEventsTest.awaitRows(list, 1));
        assertEquals(2, store.events.posts.size());
        OldEventStore.ForumPost reply = store.events.posts.get(1);
        assertEquals("九点半关门", reply.body);
        assertEquals(t.pk, reply.threadPk);
        assertEquals(me.userId, reply.postedById);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
    }
}
