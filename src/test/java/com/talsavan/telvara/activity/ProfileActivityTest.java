package com.talsavan.telvara.activity;

import static com.talsavan.telvara.activity.FriendTestViews.hasText;
import static com.talsavan.telvara.activity.FriendTestViews.layOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talsavan.telvara.Finger;
import com.talsavan.telvara.R;
import com.talsavan.telvara.backend.BackendServer;
import com.talsavan.telvara.backend.BackendStore;
import com.talsavan.telvara.backend.PostCommands;
import com.talsavan.telvara.backend.PostStore;
import com.talsavan.telvara.backend.ProfileCommands;
import com.talsavan.telvara.backend.SocialCommands;
import com.talsavan.telvara.backend.StartCommands;
import com.talsavan.telvara.backend.TopicCommands;
import com.talsavan.telvara.config.ServerUrls;
import com.talsavan.telvara.fragment.ProfileHobbyFragment;
import com.talsavan.telvara.utility.ActivityLauncher;
import com.telvara.proto.client.user.UserProto.SubmitEducationRequest;
import com.telvara.proto.user.UserProtocol.HobbyItem;
import com.telvara.tatalib.util.UserPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * One's own profile is drawn first from the profile the sync cached (19011); another user's
 * profile shows what the backend holds about them (10009: intro, school, hobbies in the hobby tab, and on
 * the details page name, school, company and hometown) and the first page of their posts (11021), with more to come; its follow
 * button first offers, in words, to fill in one's school, and after "later" follows them (10011), which the
 * backend stores, with no fill-info screen once one's own profile showed one's school. His media tab is a grid laid out in the window that loads its next page
 * when scrolled to its end; its video cell opens his videos. A post's like box in his posts tab likes it (11013) and
 * takes the like back (11014), which the backend stores.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {
    private BackendServer server;
    private BackendStore.User me;
    private BackendStore.User him;

    @Before
    public void setUp() throws Exception {
        UserPrefs.clearCache();
        server = PostCommands.install(ProfileCommands.install(TopicCommands.install(SocialCommands.install(StartCommands.install(new BackendServer()))))).start(0);
        ServerUrls.setServer(server.baseUrl());
        BackendStore store = server.store();
        me = store.addUser("86", "13800000010", "小周", "avatar/11.jpg");
        him = store.addUser("86", "13800000011", "老陈", "avatar/12.jpg");
        BackendStore.User fan = store.addUser("86", "13800000012", "小吴", "avatar/13.jpg");
        fan.following.add(him.id);
        for (int i = 1; i <= TopicCommands.PAGE_SIZE + 1; i++) {
            store.posts().add(him.id, 0, "第" + i + "条").imageKeys.add("pic/" + i + ".jpg");
        }
        // his newest post is a video from the hot posts page's video button (type 1)
        store.posts().all().get(TopicCommands.PAGE_SIZE).type = 1;
        store.posts().all().get(TopicCommands.PAGE_SIZE).mediaKey = "video/21.mp4";
        store.profiles().of(me.id).educations.add(school("北京大学"));
        store.profiles().of(him.id).educations.add(school("清华大学"));
        store.profiles().of(him.id).intro = "爱爬山的老陈";
        store.profiles().of(him.id).hometownProvince = "四川";
        store.profiles().of(him.id).hometownCity = "成都";
        SubmitEducationRequest.Params company = new SubmitEducationRequest.Params();
        company.type = 2;
        company.company = "山野户外";
        company.post = "向导";
        store.profiles().of(him.id).educations.add(company);
        HobbyItem song = new HobbyItem();
        song.id = 501;
        song.category = 1;
        song.name = "夜曲";
        song.extra = "{\"name\":\"夜曲\",\"author\":\"某人\"}";
        store.profiles().of(him.id).hobbies.add(song);
        MatchScreens.signInAndSync(store, me);
    }

    @After
    public void tearDown() {
        server.stop();
        ServerUrls.setServer(null);
    }

    @Test
    public void showsTheProfileAndFollows() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // my own profile is drawn first from the profile the sync cached (here the backend is out of reach)
        ServerUrls.setServer("http://127.0.0.1:1");
        ActivityLauncher.openProfileIfValid(host, me.id, 0, 0);
        ProfileActivity cached = Robolectric.buildActivity(ProfileActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(hasText(cached.findViewById(R.id.profile_avatar_school_layout), "北京大学"));
        cached.finish();
        ServerUrls.setServer(server.baseUrl());

        // my own profile shows my school: the program knows one and prompts no more to fill it in
        ActivityLauncher.openProfileIfValid(host, me.id, 0, 0);
        ProfileActivity own = Robolectric.buildActivity(ProfileActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        View ownSchool = own.findViewById(R.id.profile_avatar_school_layout);
        for (int i = 0; i < 400 && !hasText(ownSchool, "北京大学"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        FriendTestViews.settle();
        assertFalse(UserPrefs.isSchoolOrCareerInfoEmpty(RuntimeEnvironment.getApplication()));
        own.finish();

        ActivityLauncher.openProfileIfValid(host, him.id, 0, 0);
        Intent intent = shadowOf(host).getNextStartedActivity();
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();

        TextView followers = (TextView) profile.findViewById(R.id.profile_avatar_followers_num_tv);
        for (int i = 0; i < 400 && !"1".equals(followers.getText().toString()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("1", followers.getText().toString());
        assertEquals("0", ((TextView) profile.findViewById(R.id.profile_avatar_following_num_tv)).getText().toString());
        assertEquals("爱爬山的老陈", ((TextView) profile.findViewById(R.id.profile_avatar_introduction)).getText().toString());
        assertTrue(hasText(profile.findViewById(R.id.profile_avatar_school_layout), "清华大学"));
        // his following and followers rows open those lists of his
        Finger.tap(profile.findViewById(R.id.profile_avatar_following_num_tv));
        Intent list = MatchScreens.nextStarted(profile, RelativeUsersActivity.class);
        assertEquals(1, list.getIntExtra("ikey_source_type", 0));
        assertEquals(him.id, list.getIntExtra("his_id", 0));
        Finger.tap(profile.findViewById(R.id.profile_avatar_followers_num_tv));
        assertEquals(2, MatchScreens.nextStarted(profile, RelativeUsersActivity.class).getIntExtra("ikey_source_type", 0));
        // his details page shows his name, school, company and, open to all, his hometown
        profile.findViewById(R.id.info_edit_info_tv).performClick();
        ProfileInfoActivity details = Robolectric.buildActivity(ProfileInfoActivity.class,
                MatchScreens.nextStarted(profile, ProfileInfoActivity.class)).setup().get();
        assertEquals("老陈", ((TextView) details.findViewById(R.id.ll_info).findViewById(R.id.tv_content)).getText().toString());
        assertTrue(hasText(details.findViewById(R.id.ll_schools), "清华大学"));
        assertTrue(hasText(details.findViewById(R.id.ll_careers), "山野户外"));
        assertTrue(hasText(details.findViewById(R.id.ll_private), "四川 成都"));
        details.finish();
        // his hobby tab lists his song
        RecyclerView hobbies = null;
        for (Fragment f : profile.getSupportFragmentManager().getFragments()) {
            if (f instanceof ProfileHobbyFragment) hobbies = (RecyclerView) f.getView().findViewById(R.id.profile_lv);
        }
        for (int i = 0; i < 400 && !(layOut(hobbies) && hasText(hobbies, "夜曲")); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(hasText(hobbies, "夜曲"));
        // the newest page of his posts, and not the end of them
        View page = FriendTestViews.findList(profile.getWindow().getDecorView());
        for (int i = 0; i < 400 && !(layOut(page) && hasText(page, "第" + (TopicCommands.PAGE_SIZE + 1) + "条")); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(hasText(page, "第" + (TopicCommands.PAGE_SIZE + 1) + "条"));
        // a post's like icon is drawn at an icon's size, not the window's
        ImageView like = (ImageView) page.findViewById(R.id.like_icon_iv);
        for (int i = 0; i < 400 && !(layOut(page) && like.getDrawable() != null); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(like.getHeight() + " px", like.getHeight() > 0 && like.getHeight() <= 48 * like.getResources().getDisplayMetrics().density);
        page.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
        page.layout(0, 0, 1080, 40000);
        assertTrue(hasText(page, "第2条"));
        assertFalse(hasText(page, profile.getString(R.string.has_load_all)));

        // the first Follow offers, in words, to fill in my school; "later" closes the offer and Follow then follows
        Finger.tap(profile.findViewById(R.id.profile_header_follow_edit_tv));
        PopupWindow offer = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View words = offer.getContentView();
        assertEquals(profile.getString(R.string.fill_school_info_guide), ((TextView) words.findViewById(R.id.profile_popup_content)).getText().toString());
        assertEquals(profile.getString(R.string.fill_school_info), ((TextView) words.findViewById(R.id.confirm_button)).getText().toString());
        assertEquals(profile.getString(R.string.later), ((TextView) words.findViewById(R.id.cancel_button)).getText().toString());
        words.findViewById(R.id.cancel_button).performClick();
        for (int i = 0; i < 100 && offer.isShowing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        Finger.tap(profile.findViewById(R.id.profile_header_follow_edit_tv));
        for (int i = 0; i < 400 && me.following.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(me.following.contains(him.id));

        // his media tab: a grid of his pictures with a height, in the window once the header scrolls
        // away, whose next page comes when it is scrolled to its end
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        profile.findViewById(R.id.profile_header_tab_media).performClick();
        RecyclerView media = FriendTestViews.findList(profile.getWindow().getDecorView());
        for (int i = 0; i < 400 && media.getAdapter().getItemCount() < TopicCommands.PAGE_SIZE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(TopicCommands.PAGE_SIZE, media.getAdapter().getItemCount());
        assertTrue(media.getHeight() > 0);
        // his newest post, a video, opens the video list on it
        media.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_profile_media_cover_iv).performClick();
        VideoListActivity videos = Robolectric.buildActivity(VideoListActivity.class, MatchScreens.nextStarted(profile, VideoListActivity.class)).setup().get();
        RecyclerView videoRows = FriendTestViews.findList(videos.getWindow().getDecorView());
        assertTrue(layOut(videoRows) && hasText(videoRows, "第" + (TopicCommands.PAGE_SIZE + 1) + "条"));
        videos.finish();
        Rect shown = new Rect();
        for (int i = 0; i < 40 && media.getAdapter().getItemCount() == TopicCommands.PAGE_SIZE; i++) {
            FriendTestViews.dragUp(media);
        }
        assertTrue(media.getGlobalVisibleRect(shown) && shown.height() > 0);
        assertEquals(TopicCommands.PAGE_SIZE + 1, media.getAdapter().getItemCount());
    }

    @Test
    public void aPostsLikeBoxLikesItAndTakesTheLikeBack() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityLauncher.openProfileIfValid(host, him.id, 0, 0);
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        PostStore.Post newest = server.store().posts().all().get(TopicCommands.PAGE_SIZE);
        String title = "第" + (TopicCommands.PAGE_SIZE + 1) + "条";
        RecyclerView page = FriendTestViews.findList(profile.getWindow().getDecorView());
        // his posts load on opening and again in the tab each of the two user state replies (10009) selects
        assertTrue(ProfileScreens.waitFor(() -> server.calls().stream().filter(c -> c.cmdId == 11021).count() == 3
                && FriendTestViews.rowWithText(page, title) != null));
        FriendTestViews.settle();
        // the row's icon comes through Glide, which would draw its unliked picture over a like made before it lands
        assertTrue(ProfileScreens.waitFor(() -> ((ImageView) FriendTestViews.rowWithText(page, title)
                .findViewById(R.id.like_icon_iv)).getDrawable() != null));

        Finger.tap(FriendTestViews.rowWithText(page, title).findViewById(R.id.like_icon_iv));
        assertTrue(ProfileScreens.waitFor(() -> newest.likers.contains(me.id)));
        View row = FriendTestViews.rowWithText(page, title);
        assertEquals("1", ((TextView) row.findViewById(R.id.like_count_tv)).getText().toString());
        assertEquals(R.mipmap.like_on, shadowOf(((ImageView) row.findViewById(R.id.like_icon_iv)).getDrawable()).getCreatedFromResId());

        Finger.tap(row.findViewById(R.id.like_icon_iv));
        assertTrue(ProfileScreens.waitFor(() -> newest.likers.isEmpty()));
        assertEquals("0", ((TextView) row.findViewById(R.id.like_count_tv)).getText().toString());
        assertEquals(R.mipmap.like_off, shadowOf(((ImageView) row.findViewById(R.id.like_icon_iv)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aDragStartedOnAPostsLikeBoxScrollsWithoutLiking() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityLauncher.openProfileIfValid(host, him.id, 0, 0);
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        PostStore.Post newest = server.store().posts().all().get(TopicCommands.PAGE_SIZE);
        String title = "第" + (TopicCommands.PAGE_SIZE + 1) + "条";
        RecyclerView page = FriendTestViews.findList(profile.getWindow().getDecorView());
        assertTrue(ProfileScreens.waitFor(() -> server.calls().stream().filter(c -> c.cmdId == 11021).count() == 3
                && FriendTestViews.rowWithText(page, title) != null));
        FriendTestViews.settle();
        View row = FriendTestViews.rowWithText(page, title);
        String count = ((TextView) row.findViewById(R.id.like_count_tv)).getText().toString();

        // the finger goes down on the like box and moves up: the list takes the gesture and scrolls
        Finger.dragUp(row.findViewById(R.id.like_icon_iv));
        FriendTestViews.settle();

        assertEquals(count, ((TextView) row.findViewById(R.id.like_count_tv)).getText().toString());
        assertTrue(newest.likers.isEmpty());
    }

    @Test
    public void aPageThatFailsToLoadLoadsOnTheNextScroll() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityLauncher.openProfileIfValid(host, him.id, 0, 0);
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        RecyclerView page = FriendTestViews.findList(profile.getWindow().getDecorView());
        assertTrue(ProfileScreens.waitFor(() -> server.calls().stream().filter(c -> c.cmdId == 11021).count() == 3
                && FriendTestViews.rowWithText(page, "第" + (TopicCommands.PAGE_SIZE + 1) + "条") != null));
        FriendTestViews.settle();

        // the network is down as the finger drags his posts to their end: the second page fails
        ServerUrls.setServer("http://127.0.0.1:1");
        int toasts = ShadowToast.shownToastCount();
        for (int k = 0; k < 40 && ShadowToast.shownToastCount() == toasts; k++) {
            FriendTestViews.dragUp(page);
        }
        assertTrue(ShadowToast.shownToastCount() > toasts);

        // back on line, the next drag to the end brings the second page: his first post
        ServerUrls.setServer(server.baseUrl());
        for (int k = 0; k < 40 && FriendTestViews.rowWithText(page, "第1条") == null; k++) {
            FriendTestViews.dragUp(page);
        }
        assertTrue(FriendTestViews.rowWithText(page, "第1条") != null);
    }

    private static SubmitEducationRequest.Params school(String name) {
        SubmitEducationRequest.Params entry = new SubmitEducationRequest.Params();
        entry.type = 1;
        entry.school = name;
        entry.major = "化学";
        return entry;
    }
}
