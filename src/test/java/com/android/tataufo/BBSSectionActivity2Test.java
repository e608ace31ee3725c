package com.android.tataufo;

import android.content.Intent;
import android.os.Looper;

import com.android.telvara.PostDiscussionActivity2;
import com.android.telvara.database.dao.RequestDBManager;
import com.google.protobuf.nano.MessageNano;
import com.proto.client.api.model.SectionProto.SectionResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The forum section list (T-G2): a post stored while offline is sent again to the address it was
 * stored with and leaves the store; "create" opens the editor for this forum.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BBSSectionActivity2Test extends OldBackendTest {

    @Test
    public void aPendingPostIsSentAgain() throws Exception {
        storePendingForumPost();

        SectionResponse.ForumInfo forum = new SectionResponse.ForumInfo();
        forum.id = 7;
        forum.name = "校园";
        BBSSectionActivity2 section = Robolectric.buildActivity(BBSSectionActivity2.class,
                new Intent().putExtra("FORUM_INFO", MessageNano.toByteArray(forum))).setup().get();
        for (int i = 0; i < 200 && store.events.threads.size() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertEquals(2, store.events.threads.size());
        assertEquals("离线时写的帖子", store.events.threads.get(0).title);
        assertEquals(0, new RequestDBManager().getRequestByActivity("BBSActivity").size());
        assertEquals("校园", section.titleBar.getTitleText());

        section.findViewById(R.id.create_new).performClick();
        Intent create = shadowOf(section).getNextStartedActivity();
        assertEquals(PostDiscussionActivity2.class.getName(), create.getComponent().getClassName());
        assertEquals(7, com.proto.api.bbs.model.section.SectionResponse.ForumInfo.parseFrom(create.getByteArrayExtra("FORUM_INFO")).id);
    }
}
