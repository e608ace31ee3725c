/*
 * Adds two blog posts to the store, opens BlogHomeActivity, and checks both the listed order and
 * the intent that a tap starts.
 */
package com.android.tataufo;

import android.content.Intent;
import android.widget.ListView;

import com.android.tataufo.rss.BlogItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** The love-guide blog: the feed's articles are listed, newest first, and a tap opens the article. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BlogHomeActivityTest extends OldBackendTest {

    @Test
    public void theArticlesAreListedAndATapOpensOne() throws Exception {
        // The post added second is expected at the top, since the list is newest first.
        store.events.addBlogPost("第一次约会", "http://rss.example/blog/?p=11");
        store.events.addBlogPost("约会小贴士", "http://rss.example/blog/?p=12");

        BlogHomeActivity blog = Robolectric.buildActivity(BlogHomeActivity.class).setup().get();
        ListView list = (ListView) blog.findViewById(R.id.aml_topics);
        assertEquals(2, OldEventsTest.awaitRows(list, 2));
        assertEquals("约会小贴士", ((BlogItem) OldEventsTest.rows(list).getItem(0)).getTitle());

        // Position 1 opens item 0 of the data rows, the newest article, so the list carries one
        // row ahead of its data.
        list.performItemClick(list.getChildAt(0), 1, 1);
        // Polls for a started intent rather than reading it once.
        Intent next = OldScreens.awaitNextStarted(blog);
        assertNotNull(next);
        assertEquals(BlogItemActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://rss.example/blog/?p=12", next.getStringExtra("blogurl"));
        assertEquals("约会小贴士", next.getStringExtra("blogtitle"));
    }
}
