/*
 * Drives SigNewsDetailActivity under Robolectric. It uses a post built in memory, holding one
 * reply, and a session written to the "userinfo" preferences. The post, the association name and
 * the association id go in as intent extras. The test polls the main looper until the screen's
 * replies list fills, then checks three things: the post text with the reply in the list, the
 * toast shown when a comment is sent, and that the join view starts ApplyToJoinActivity carrying
 * the same association id.
 */
package com.android.telvara;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.tataufo.Application;
import com.android.tataufo.ApplyToJoinActivity;
import com.android.tataufo.model.SigNewsComment;
import com.android.tataufo.model.SigNewsModel;
import com.android.telvara.model.ActionContext;
import com.api.proto.sig.SigProto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * An association post opened from the association's news: the post and its comments show;
 * someone outside the association may not comment and is offered to join.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SigNewsDetailActivityTest {

    @Test
    public void aVisitorReadsThePostAndIsOfferedToJoin() throws Exception {
        // The session is committed before the activity is built so the screen can read it during
        // setup. commit() writes synchronously, so the values are in place when buildActivity
        // runs.
        RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", 0).edit()
                .putLong("userid", 501).putString("userkey", "k1").putInt("verify", 1).commit();
        SigProto.SigActivity.Reply reply = new SigProto.SigActivity.Reply();
        reply.content = "照片拍得真好";
        reply.user = new SigProto.SigActivity.Reply.User();
        reply.user.userId = 77;
        reply.user.userName = "小王";
        ArrayList<SigNewsComment> replies = new ArrayList<SigNewsComment>();
        // The proto reply is wrapped in SigNewsComment, the type the model's reply list holds.
        replies.add(new SigNewsComment(reply));
        SigNewsModel news = new SigNewsModel();
        news.setType(1);
        ActionContext context = new ActionContext();
        context.setContent("周末外拍的照片");
        news.setContext(context);
        news.setUserName("小王");
        news.setReplies(replies);
        // The total reply count is kept equal to the one reply actually in the list.
        news.setTotalReplyCount(1);
        // The association id goes in as the string "301" under "sigId". The join intent is later
        // expected to carry the same string as "associationId".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SigNewsDetailActivity.class)
                .putExtra("sigNewsModel", news).putExtra("sigName", "摄影社").putExtra("sigId", "301");
        SigNewsDetailActivity screen = Robolectric.buildActivity(SigNewsDetailActivity.class, intent).setup().get();
        // This waits at most 1000 rounds of idling the main looper and sleeping 20 ms, about 20
        // seconds. It stops as soon as replies has an entry, because the list is not yet filled
        // when setup() returns.
        for (int i = 0; i < 1000 && screen.replies.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("周末外拍的照片", ((TextView) screen.findViewById(R.id.poster_words)).getText().toString());
        assertEquals(1, screen.replies.size());
        // The reply is expected at adapter position 1, not 0, so the list adapter places one other
        // item ahead of the replies.
        assertEquals("照片拍得真好", ((SigNewsComment) ((ListView) screen.findViewById(R.id.sig_feed_detail_list))
                .getAdapter().getItem(1)).getContent());

        ((EditText) screen.findViewById(R.id.chat_input_discussion)).setText("我也想去");
        screen.findViewById(R.id.chat_send_discussion).performClick();
        // The check reads only the most recent toast, so it must follow the click with no other
        // toast in between.
        assertEquals("加入社团后才能评论和点赞哦~", ShadowToast.getTextOfLatestToast());

        View join = screen.findViewById(R.id.apply_to_join);
        assertEquals(View.VISIBLE, join.getVisibility());
        join.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = null;
        // Same polling limits as above. If no activity is started in time, next stays null and the
        // next line fails with a NullPointerException rather than an assertion message.
        for (int i = 0; i < 1000 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(screen).getNextStartedActivity();
            Thread.sleep(20);
        }
        assertEquals(ApplyToJoinActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("301", next.getStringExtra("associationId"));
    }
}
