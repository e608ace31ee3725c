/*
 * Two Robolectric tests of the picture page opened from a user's pictures. The first starts no
 * server: it builds one feed item in memory, opens the page through the launcher and checks that
 * its view-detail words start the post's page with the item's topic id. The second seeds a local
 * backend with two pictured posts by one user, signs in as another, and walks the whole path: the
 * profile, its media tab, the picture page, its like, its view-detail words, and then the post's
 * page, where a comment is sent. After each step it checks what the backend store now holds.
 */
package com.talsavan.telvara.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.talsavan.telvara.utility.ActivityLauncher;
import com.telvara.proto.client.user.UserProto.SubmitEducationRequest;
import com.telvara.proto.feed.model.FeedProto;
import com.telvara.tatalib.util.UserPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A picture from a user's media grid is shown with its post's text and opens that post; its like
 * (11013) and its comment box reach that post, which the backend stores; its view-detail words open the post.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicImagesActivityTest {

    @Test
    public void showsThePictureAndOpensItsPost() throws Exception {
        // The feed item exists only in the intent; its topicId of 5001 is the value the post's
        // page must later receive as content_id.
        FeedProto.FeedItem feed = new FeedProto.FeedItem();
        feed.topicId = 5001;
        feed.content = "山顶看云海";
        feed.images = new FeedProto.FeedItem.MediaResource[]{new FeedProto.FeedItem.MediaResource()};
        feed.images[0].url = "photo/5001.jpg";

        ButterKnifeClicks.reset();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The launcher only records a started intent on the host, so the test builds the activity
        // from that intent itself.
        ActivityLauncher.openTopicImages(host, 100001, new FeedProto.FeedItem[]{feed}, 0, 1);
        TopicImagesActivity images = Robolectric.buildActivity(TopicImagesActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // Runs the work posted on the main looper so that the text view is filled before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("山顶看云海", ((TextView) images.findViewById(R.id.content_tv)).getText().toString());
        images.findViewById(R.id.view_detail_tv).performClick();
        Intent open = shadowOf(images).getNextStartedActivity();
        assertEquals(TopicDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(5001, open.getIntExtra("content_id", 0));
    }

    @Test
    public void thePicturesLikeAndCommentReachItsPost() throws Exception {
        ButterKnifeClicks.reset();
        UserPrefs.clearCache();
        // Each install call returns the server it was given with more commands registered, so the
        // nesting gathers every command set the walk needs on one server.
        BackendServer server = PostCommands.install(ProfileCommands.install(TopicCommands.install(
                SocialCommands.install(StartCommands.install(new BackendServer()))))).start(0);
        // Points the app at this server; the finally block puts it back to null so no later test
        // reaches a stopped server.
        ServerUrls.setServer(server.baseUrl());
        try {
            BackendStore store = server.store();
            BackendStore.User me = store.addUser("86", "13800000031", "小周", "avatar/11.jpg");
            BackendStore.User him = store.addUser("86", "13800000032", "老陈", "avatar/12.jpg");
            // This post is added first and the cloud one second; the media tab's position 0 is
            // expected to hold the newest, which is the post checked below.
            store.posts().add(him.id, 0, "湖边").imageKeys.add("pic/1.jpg");
            PostStore.Post post = store.posts().add(him.id, 0, "山顶看云海");
            post.imageKeys.add("pic/2.jpg");
            SubmitEducationRequest.Params school = new SubmitEducationRequest.Params();
            school.type = 1;
            school.school = "北京大学";
            store.profiles().of(me.id).educations.add(school);
            MatchScreens.signInAndSync(store, me);

            // his profile's media tab shows his pictures; the newest opens the picture page
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            ActivityLauncher.openProfileIfValid(host, him.id, 0, 0);
            ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
            // Polls until the profile shows his name, so his data has arrived before the media tab
            // is tapped.
            assertTrue(ProfileScreens.waitFor(() -> "老陈".contentEquals(profile.tvUsername1.getText())));
            Finger.tap(profile.findViewById(R.id.profile_header_tab_media));
            RecyclerView media = FriendTestViews.findList(profile.getWindow().getDecorView());
            // Both conditions are needed: the adapter can hold two items before row 0 is laid out,
            // and findViewHolderForAdapterPosition gives null until it is.
            assertTrue(ProfileScreens.waitFor(() -> media.getAdapter().getItemCount() == 2 && media.findViewHolderForAdapterPosition(0) != null));
            Finger.tap(media.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_profile_media_cover_iv));
            TopicImagesActivity images = Robolectric.buildActivity(TopicImagesActivity.class,
                    MatchScreens.nextStarted(profile, TopicImagesActivity.class)).setup().get();
            shadowOf(Looper.getMainLooper()).idle();

            // a tap on the picture shows its bars; the like box likes the post
            Finger.tap(images.findViewById(R.id.photo_iv));
            // The like icon is tapped only once it has an image and a width, that is once the tap
            // on the photo has shown the bars.
            ImageView like = (ImageView) images.findViewById(R.id.like_icon_iv);
            assertTrue(ProfileScreens.waitFor(() -> like.getDrawable() != null && like.getWidth() > 0));
            Finger.tap(like);
            // The post had no likers, so one like makes the count read "1".
            assertTrue(ProfileScreens.waitFor(() -> post.likers.contains(me.id)));
            assertEquals("1", ((TextView) images.findViewById(R.id.like_count_tv)).getText().toString());

            // its view-detail words open the post
            Finger.tap(images.findViewById(R.id.view_detail_tv));
            // Each nextStarted call takes the next started intent, so the view-detail intent is
            // read before the comment icon's.
            assertEquals(post.id, MatchScreens.nextStarted(images, TopicDetailActivity.class).getIntExtra("content_id", 0));

            // the comment icon opens the post's page, where the comment is stored with the post
            Finger.tap(images.findViewById(R.id.comment_icon_iv));
            Intent open = MatchScreens.nextStarted(images, TopicDetailActivity.class);
            assertEquals(post.id, open.getIntExtra("content_id", 0));
            // The send is held back until the post's text appears, so the comment goes out with
            // the post's page loaded.
            TopicDetailActivity detail = Robolectric.buildActivity(TopicDetailActivity.class, open).setup().get();
            assertTrue(ProfileScreens.waitFor(() -> FriendTestViews.hasText(detail.findViewById(R.id.topic_detail_rv_comment), "山顶看云海")));
            ((EditText) detail.findViewById(R.id.input_edit_text)).setText("真美");
            Finger.tap(detail.findViewById(R.id.iv_send));
            // The post starts with no comments, so the sent one is the only one at index 0.
            assertTrue(ProfileScreens.waitFor(() -> post.comments.size() == 1));
            assertEquals("真美", post.comments.get(0).text);
        } finally {
            // In finally, so the server stops even when an assertion fails.
            server.stop();
            ServerUrls.setServer(null);
        }
    }
}
