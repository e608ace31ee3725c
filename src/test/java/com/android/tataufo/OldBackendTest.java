package com.android.tataufo;

import com.android.telvara.database.dao.RequestDBManager;
import com.android.telvara.model.RequestContent;
import com.android.telvara.model.RequestModel;
import com.talsavan.telvara.backend.BackendServer;
import com.talsavan.telvara.backend.OldEventStore;
import com.talsavan.telvara.backend.OldProtocolCommands;
import com.talsavan.telvara.backend.OldProtocolStore;
import com.talsavan.telvara.backend.OldProtocolTls;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertTrue;

/**
 * Base of the older version's screen tests: the backend replacement runs on this machine for each
 * test, with the older code's hosts sent to it through the JVM's proxy setting.
 */
public abstract class OldBackendTest {

    protected BackendServer server;
    protected OldProtocolStore store;

    @Before
    public void startBackend() throws Exception {
        server = new BackendServer().start(0);
        store = OldProtocolCommands.install(server);
        OldProtocolCommands.useAsProxy(server);
        OldProtocolTls.useAsHttpsProxy(server);
    }

    @After
    public void stopBackend() {
        OldProtocolTls.stopUsingAsHttpsProxy();
        OldProtocolCommands.stopUsingAsProxy();
        server.stop();
    }

    /**
     * Signs in a member of the forum 校园 (one thread there) and stores a new thread that was
     * written offline, for the forum's section screen to send again.
     */
    protected void storePendingForumPost() {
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
    }
}
