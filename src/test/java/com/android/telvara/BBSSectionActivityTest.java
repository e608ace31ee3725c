package com.android.telvara;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import com.android.tataufo.Application;
import com.android.tataufo.OldBackendTest;
import com.android.telvara.database.dao.RequestDBManager;
import com.talsavan.telvara.Finger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The forum section: a post stored while offline is sent again, then the section lists it with the others;
 * its create button opens the editor. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BBSSectionActivityTest extends OldBackendTest {

    @Test
    public void aPendingPostIsSentAndListed() throws Exception {
        storePendingForumPost();

        BBSSectionActivity section = Robolectric.buildActivity(BBSSectionActivity.class,
                new Intent().putExtra("forum_name", "校园")).setup().get();
        for (int i = 0; i < 800 && section.discussions.size() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertEquals(2, section.discussions.size());
        assertEquals(0, new RequestDBManager().getRequestByActivity("BBSActivity").size());

        // the create button shows its picture; a tap on it opens the editor
        assertNotNull(((ImageView) section.findViewById(R.id.create_new)).getDrawable());
        Finger.tap(section.findViewById(R.id.create_new));
        Intent create = shadowOf(section).getNextStartedActivity();
        assertEquals(PostDiscussionActivity.class.getName(), create.getComponent().getClassName());
        assertEquals("校园", create.getStringExtra("forum_name"));
    }
}
