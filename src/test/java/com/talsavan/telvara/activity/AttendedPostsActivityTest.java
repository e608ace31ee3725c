/*
 * Robolectric tests that open the attended-posts screen, and in one case the comment/like screen,
 * against an in-process BackendServer. setUp seeds the server's store, and the tests read that
 * store back to see what the screen sent. Each test opens the screen the way the program does: a
 * bare host activity calls ActivityLauncher, and the intent the host's shadow captured is handed
 * to Robolectric.buildActivity. Replies arrive off the main thread, so the helpers sleep and idle
 * the main looper until a row, an icon or a store change shows up. pagesAsked counts the recorded
 * 11021 calls, and the paging tests compare that count before and after drags and lifecycle steps.
 */
package com.talsavan.telvara.activity;

import static com.talsavan.telvara.activity.FriendTestViews.hasText;
import static com.talsavan.telvara.activity.FriendTestViews.layOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsavan.telvara.Finger;
import com.talsavan.telvara.R;
import com.talsavan.telvara.backend.BackendServer;
import com.talsavan.telvara.backend.BackendStore;
import com.talsavan.telvara.backend.PostCommands;
import com.talsavan.telvara.backend.PostStore;
import com.talsavan.telvara.backend.ProfileCommands;
import com.talsavan.telvara.backend.StartCommands;
import com.talsavan.telvara.backend.TopicCommands;
import com.talsavan.telvara.config.ServerUrls;
import com.talsavan.telvara.fragment.PostsFragment;
import com.talsavan.telvara.utility.ActivityLauncher;
import com.talsavan.telvara.view.AttendedPostsActivity;
import com.talsavan.telvara.widget.MyTabTitlebarWidget;
import com.telvara.proto.client.user.UserProto.SubmitEducationRequest;
import com.telvara.tatalib.util.UserPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.stream.Collectors;

/**
 * "Attended posts" lists the posts the user commented on (11021, kind 2) and, under its other
 * tab, those he liked (kind 3), and no others. A post's like box there likes it (11013) and takes the like back
 * (11014), which the backend stores; so does the like box of the comment/like screen's list.
 */
@RunWith(RobolectricTestRunner.class)
public class AttendedPostsActivityTest {
    /**
     * In-process backend started in setUp and stopped in tearDown, so each test gets a fresh
     * store.
     */
    private BackendServer server;
    /**
     * The signed-in user whose attended posts the screen lists.
     */
    private BackendStore.User me;
    /**
     * The other author's post that me commented on but has not liked; the like tests watch its
     * likers set go from empty to me and back.
     */
    private PostStore.Post commentedPost;

    @Before
    public void setUp() throws Exception {
        // Cleared before signInAndSync below, so the sign-in starts from an empty preference
        // cache.
        UserPrefs.clearCache();
        // The install calls are chained, each taking the server the previous call returned, so all
        // four command groups are registered before start(0).
        server = PostCommands.install(ProfileCommands.install(TopicCommands.install(StartCommands.install(new BackendServer())))).start(0);
        // Points the app's requests at this server; tearDown sets it back to null.
        ServerUrls.setServer(server.baseUrl());
        BackendStore store = server.store();
        // The author owns all three seeded posts: me likes one, comments on another and leaves the
        // third alone, so the lists can be checked for what they must not show.
        BackendStore.User author = store.addUser("86", "13800000041", "阿乐", "avatar/41.jpg");
        me = store.addUser("86", "13800000042", "小周", "avatar/42.jpg");
        // Me is added straight to the likers and never comments, so this post belongs only under
        // the liked tab.
        PostStore.Post liked = store.posts().add(author.id, 0, "湖边的日落");
        liked.likers.add(me.id);
        commentedPost = store.posts().add(author.id, 0, "周末的山路");
        store.posts().comment(commentedPost, me.id, 0, "下次一起去");
        // Neither commented on nor liked by me, so it must appear in neither list.
        store.posts().add(author.id, 0, "今天的早饭");
        SubmitEducationRequest.Params school = new SubmitEducationRequest.Params();
        school.type = 1;
        school.school = "北京大学";
        store.profiles().of(me.id).educations.add(school);
        // Sign-in happens after the seeding, so the first loads see every seeded post.
        MatchScreens.signInAndSync(store, me);
    }

    @After
    public void tearDown() {
        server.stop();
        ServerUrls.setServer(null);
    }

    @Test
    public void listsThePostsICommentedOnAndThoseILiked() throws Exception {
        // A bare activity serves as the launcher's host; its shadow records the intent that
        // ActivityLauncher starts.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityLauncher.openAttendedPosts(host, me.id);
        AttendedPostsActivity attended = Robolectric.buildActivity(AttendedPostsActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // the two lists (Glide adds a fragment of its own to load pictures)
        List<Fragment> lists = attended.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof PostsFragment).collect(Collectors.toList());
        // Index 0 is the commented list, shown first; index 1 is the liked list, hidden until its
        // tab is chosen.
        assertEquals(2, lists.size());

        RecyclerView commented = (RecyclerView) lists.get(0).getView().findViewById(R.id.profile_like_topic_home_lv);
        assertTrue(waitForText(commented, "周末的山路"));
        // Only the commented post may be in the first list: the liked post and the untouched post
        // must both be missing.
        assertEquals(false, hasText(commented, "湖边的日落") || hasText(commented, "今天的早饭"));

        ((MyTabTitlebarWidget) attended.findViewById(R.id.title_bar)).getRightTab().performClick();
        // Runs the fragment transaction queued by the tab click, so the hidden states are checked
        // after it has taken effect.
        shadowOf(Looper.getMainLooper()).idle();
        // The tab swaps which list is hidden.
        assertTrue(lists.get(0).isHidden() && !lists.get(1).isHidden());
        RecyclerView liked = (RecyclerView) lists.get(1).getView().findViewById(R.id.profile_like_topic_home_lv);
        assertTrue(waitForText(liked, "湖边的日落"));
        assertEquals(false, hasText(liked, "周末的山路") || hasText(liked, "今天的早饭"));
        assertTrue(hasText(lists.get(1).getView().findViewById(R.id.empty_placeholde_btn), "See posts"));
    }

    @Test
    public void aPostsLikeBoxLikesItAndTakesTheLikeBack() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityLauncher.openAttendedPosts(host, me.id);
        AttendedPostsActivity attended = Robolectric.buildActivity(AttendedPostsActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // findViewById on the activity finds the commented list, the one holding the commented
        // post; loadedRow waits until that row's like icon is drawn.
        View row = loadedRow((RecyclerView) attended.findViewById(R.id.profile_like_topic_home_lv), "周末的山路");
        ImageView icon = (ImageView) row.findViewById(R.id.like_icon_iv);

        Finger.tap(icon);
        // The like goes to the backend asynchronously, so the test waits until the store lists me
        // among the post's likers.
        assertTrue(ProfileScreens.waitFor(() -> commentedPost.likers.contains(me.id)));
        // Nobody liked this post before, so the count goes from 0 to 1.
        assertEquals("1", ((TextView) row.findViewById(R.id.like_count_tv)).getText().toString());
        assertEquals(R.mipmap.like_on, shadowOf(icon.getDrawable()).getCreatedFromResId());

        // A second tap on the same icon takes the like back, and likers empties because me was its
        // only liker.
        Finger.tap(icon);
        assertTrue(ProfileScreens.waitFor(() -> commentedPost.likers.isEmpty()));
        assertEquals("0", ((TextView) row.findViewById(R.id.like_count_tv)).getText().toString());
        assertEquals(R.mipmap.like_off, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aDragStartedOnAPostsLikeBoxScrollsWithoutLiking() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityLauncher.openAttendedPosts(host, me.id);
        AttendedPostsActivity attended = Robolectric.buildActivity(AttendedPostsActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        View row = loadedRow((RecyclerView) attended.findViewById(R.id.profile_like_topic_home_lv), "周末的山路");

        // the finger goes down on the like box and moves up: the list takes the gesture and scrolls
        Finger.dragUp(row.findViewById(R.id.like_icon_iv));
        // Lets any pending work run before checking that nothing changed.
        FriendTestViews.settle();

        // The count stays 0 and the store is untouched: the drag was taken as a scroll and not as
        // a tap.
        assertEquals("0", ((TextView) row.findViewById(R.id.like_count_tv)).getText().toString());
        assertTrue(commentedPost.likers.isEmpty());
    }

    @Test
    public void theCommentLikeScreensLikeBoxLikesAPost() throws Exception {
        // opened by nothing in the program (see README): started as its intent asks, with the commented list (15)
        ProfileCommentLikeActivity screen = Robolectric.buildActivity(ProfileCommentLikeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProfileCommentLikeActivity.class)
                        .putExtra("key_type_topic", 15).putExtra("intent_user_id", me.id)).setup().get();
        // Type 15 makes the screen's single list the commented one, so the commented post is in
        // it.
        View row = loadedRow((RecyclerView) screen.findViewById(R.id.profile_like_topic_home_lv), "周末的山路");
        ImageView icon = (ImageView) row.findViewById(R.id.like_icon_iv);

        Finger.tap(icon);
        assertTrue(ProfileScreens.waitFor(() -> commentedPost.likers.contains(me.id)));
        assertEquals("1", ((TextView) row.findViewById(R.id.like_count_tv)).getText().toString());
    }

    @Test
    public void aRecreatedScreenKeepsTwoListsThatItsTabsSwitch() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityLauncher.openAttendedPosts(host, me.id);
        AttendedPostsActivity attended = Robolectric.buildActivity(AttendedPostsActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().recreate().get();
        List<Fragment> lists = attended.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof PostsFragment).collect(Collectors.toList());
        assertEquals(2, lists.size());
        assertTrue(!lists.get(0).isHidden() && lists.get(1).isHidden());

        Finger.tap(((MyTabTitlebarWidget) attended.findViewById(R.id.title_bar)).getRightTab());
        // After recreation the right tab still switches the restored lists.
        assertTrue(lists.get(0).isHidden() && !lists.get(1).isHidden());
    }

    @Test
    public void aLoadThatFailsOnComingBackLeavesTheNextScrollOnTheSecondPage() throws Exception {
        // The commented list now holds 22 posts, and only its first page has loaded.
        ActivityController<AttendedPostsActivity> screen = openWithMoreThanAPage();
        RecyclerView commented = (RecyclerView) screen.get().findViewById(R.id.profile_like_topic_home_lv);

        // the network is down when the user comes back to the screen: both lists fail to load again
        ServerUrls.setServer("http://127.0.0.1:1");
        // The count is kept so that exactly two new toasts, one per failed list, can be awaited.
        int toasts = ShadowToast.shownToastCount();
        // Leaving the screen and coming back makes both lists load again.
        screen.pause().stop().restart().start().resume();
        assertTrue(ProfileScreens.waitFor(() -> ShadowToast.shownToastCount() == toasts + 2));

        // back on line, the finger drags the list to its end: the second page follows the first (22 posts and the footer)
        ServerUrls.setServer(server.baseUrl());
        // dragToNextPage asserts that a new 11021 request went out.
        dragToNextPage(commented);
        // 23 rows means 22 posts plus the footer: the second page was appended after the first,
        // not after the failed reload.
        assertTrue(ProfileScreens.waitFor(() -> commented.getAdapter().getItemCount() == 23));
    }

    @Test
    public void aSecondDragToTheEndBeforeThePageArrivesAsksForItOnce() throws Exception {
        ActivityController<AttendedPostsActivity> screen = openWithMoreThanAPage();
        RecyclerView commented = (RecyclerView) screen.get().findViewById(R.id.profile_like_topic_home_lv);
        // the second page comes slowly, so the finger drags on to the end, again and again, before it does
        CountDownLatch slow = ProfileScreens.holdReplies(server, 11021);
        dragToNextPage(commented);
        // The count after the drag that asked for the second page.
        long asked = pagesAsked();
        // Five more drags reach the end while the page is still outstanding; none of them may send
        // another request.
        for (int k = 0; k < 5; k++) {
            FriendTestViews.dragUp(commented);
        }
        assertEquals(asked, pagesAsked());

        // Releases the held reply, and the list must then reach 22 posts plus the footer.
        slow.countDown();
        assertTrue(ProfileScreens.waitFor(() -> commented.getAdapter().getItemCount() == 23));
    }

    @Test
    public void comingBackAfterTheSecondPageShowsNoPostTwice() throws Exception {
        ActivityController<AttendedPostsActivity> screen = openWithMoreThanAPage();
        RecyclerView commented = (RecyclerView) screen.get().findViewById(R.id.profile_like_topic_home_lv);
        dragToNextPage(commented);
        assertTrue(ProfileScreens.waitFor(() -> commented.getAdapter().getItemCount() == 23));

        // the user leaves the screen (to a post's comments, say) and comes back: both lists load again
        long asked = pagesAsked();
        screen.pause().stop().restart().start().resume();
        // Two lists, so coming back adds two 11021 calls.
        assertTrue(ProfileScreens.waitFor(() -> pagesAsked() == asked + 2));
        // Lets the reloaded pages be applied before the rows are counted.
        FriendTestViews.settle();
        // no more rows than the 22 posts and the footer
        assertTrue(commented.getAdapter().getItemCount() <= 23);
    }

    /** Twenty-one more posts of mine that I commented on (one more than a page), then the screen with its first page. */
    private ActivityController<AttendedPostsActivity> openWithMoreThanAPage() throws Exception {
        // 21 posts by me, each commented by me; with setUp's commented post the list holds 22, one
        // more than a page of 20.
        for (int i = 0; i < 21; i++) {
            server.store().posts().comment(server.store().posts().add(me.id, 0, "第" + i + "条"), me.id, 0, "好");
        }
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityLauncher.openAttendedPosts(host, me.id);
        ActivityController<AttendedPostsActivity> screen = Robolectric.buildActivity(AttendedPostsActivity.class,
                shadowOf(host).getNextStartedActivity()).setup();
        RecyclerView commented = (RecyclerView) screen.get().findViewById(R.id.profile_like_topic_home_lv);
        // A first page of 20 posts plus the footer gives 21 rows, more than 20.
        assertTrue(ProfileScreens.waitFor(() -> commented.getAdapter().getItemCount() > 20));
        return screen;
    }

    private long pagesAsked() {
        // Counts every 11021 call recorded for both lists, since the filter looks only at the
        // command id.
        return server.calls().stream().filter(c -> c.cmdId == 11021).count();
    }

    /** A finger drags the list up, again and again, until at its end it asks for the next page. */
    private void dragToNextPage(RecyclerView list) throws InterruptedException {
        long asked = pagesAsked();
        // At most 20 drags, stopping as soon as a new request appears; each round lays the list
        // out first so it has bound rows to drag.
        for (int k = 0; k < 20 && pagesAsked() == asked; k++) {
            layOut(list);
            FriendTestViews.dragUp(list);
        }
        // Fails the test if 20 drags never reached the end.
        assertTrue(pagesAsked() > asked);
    }

    /** The row showing text, once its like icon is drawn: Glide would draw the unliked picture over a like made before it lands. */
    private static View loadedRow(RecyclerView list, String text) throws Exception {
        // The row may not be bound yet; the lambda's result is discarded, so the row is looked up
        // again once it exists.
        assertTrue(ProfileScreens.waitFor(() -> FriendTestViews.rowWithText(list, text) != null));
        View row = FriendTestViews.rowWithText(list, text);
        // Waits for the icon's drawable, so a picture that loads later cannot draw the unliked
        // state over a like.
        assertTrue(ProfileScreens.waitFor(() -> ((ImageView) row.findViewById(R.id.like_icon_iv)).getDrawable() != null));
        return row;
    }

    private static boolean waitForText(RecyclerView rv, String text) throws InterruptedException {
        // Up to 400 rounds of 50 ms, about 20 s; hasText is only tried once layOut returns true.
        for (int i = 0; i < 400 && !(layOut(rv) && hasText(rv, text)); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Returns the final state, and the caller asserts on it.
        return hasText(rv, text);
    }
}
