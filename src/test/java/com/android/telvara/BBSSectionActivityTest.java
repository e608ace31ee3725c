package com.android.telvara;

import android.content.Intent;
import android.os.Looper;

import com.android.tataufo.Application;
import com.android.tataufo.OldBackendTest;
import com.android.telvara.database.dao.RequestDBManager;
import com.android.telvara.model.RequestContent;
import com.android.telvara.model.RequestModel;
import com.talsavan.telvara.backend.OldEventStore;
import com.talsavan.telvara.backend.OldProtocolStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The forum section (V-B3): a post stored while offline is sent again, then the section lists it with the others. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BBSSectionActivityTest extends OldBackendTest {

    @Test
    public void aPendingPostIsSentAndListed() throws Exception {
        OldProtocolStore.OldUser me = store.addUser("lin@campus.example", "secret77", "小林", "林一", 2);
        me.key = "k1";
        RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", 0).edit()
                .putLong("userid", me.userId).putString("userkey", "k1").commit();
        store.events.addThread("校园", OldEventStore.person(me.userId, me.name), "开学了", "新学期");
        Map<String, String> form = new HashMap<String, String>();
        form.put("privatekey", "k1");
        form.put("title", "离线时写的帖子");
        form.put("body", "网络恢复后发出");
        RequestContent content = new RequestContent();
        content.setRequestUrl("http://py.forum-app.example/forum/forum=校园/thread/new/");
        content.setParames(form);
        RequestModel pending = new RequestModel();
        pending.setActivityName("BBSActivity");
        pending.setRelayId(-1);
        pending.setHasNext(false);
        pending.setRequestContent(content);
        assertTrue(new RequestDBManager().insertsOrupdate(pending));

        BBSSectionActivity section = Robolectric.buildActivity(BBSSectionActivity.class,
                new Intent().putExtra("forum_name", "校园")).setup().get();
        for (int i = 0; i < 200 && section.discussions.size() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertEquals(2, section.discussions.size());
        assertEquals(0, new RequestDBManager().getRequestByActivity("BBSActivity").size());

        section.findViewById(R.id.create_new).performClick();
        Intent create = shadowOf(section).getNextStartedActivity();
        assertEquals(PostDiscussionActivity.class.getName(), create.getComponent().getClassName());
        assertEquals("校园", create.getStringExtra("forum_name"));
    }
}
