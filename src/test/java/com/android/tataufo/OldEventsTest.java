/*
 * Robolectric tests of the older app's event screens, each run against a local BackendServer whose
 * OldProtocolStore the test fills beforehand and inspects afterwards. They cover listing a city's
 * events, the detail with its comments, attendees, sign-up, likes and publishing, the comment,
 * report and city forms, and creating meal and movie events. startBackend routes the older code's
 * hosts through the server as HTTP and HTTPS proxy and points the ticket API at the server;
 * stopBackend undoes these before stopping it. Static helpers sign a user in through the userinfo
 * preferences, unwrap list adapters, poll for rows, drag lists and find the attendee worker
 * thread; NotificationEditActivityTest reuses signedIn and rows.
 */
package com.android.tataufo;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.android.telvara.InvitationActivity;
import com.android.telvara.InvitationDetailActivity;
import com.android.telvara.PostActivityComment;
import com.android.telvara.model.EventDetail;
import com.talsavan.telvara.Finger;
import com.talsavan.telvara.backend.BackendServer;
import com.talsavan.telvara.backend.OldEventStore;
import com.talsavan.telvara.backend.OldProtocolCommands;
import com.talsavan.telvara.backend.OldProtocolStore;
import com.talsavan.telvara.backend.OldProtocolTls;
import android.widget.EditText;
import android.widget.ImageView;
import org.robolectric.shadows.ShadowToast;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The older version's events: the city's events are listed from the event backend, and a
 * tap opens the event's detail.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OldEventsTest {

    /**
     * Started fresh in startBackend for each test and stopped in stopBackend after it.
     */
    private BackendServer server;
    /**
     * The backend's data: each test adds users, events, comments and images here before opening a
     * screen, and reads the outcome back from it after.
     */
    private OldProtocolStore store;

    @Before
    public void startBackend() throws Exception {
        server = new BackendServer().start(0);
        store = OldProtocolCommands.install(server);
        OldProtocolCommands.useAsProxy(server);
        OldProtocolTls.useAsHttpsProxy(server);
        // The ticket API takes its service address separately from the proxy routing, so it is
        // pointed at the server's /ticket path here and set back to null in stopBackend.
        kokozu.TicketAPI.setServiceUrl(server.baseUrl() + "/ticket");
    }

    @After
    public void stopBackend() {
        // Undone in the reverse order of startBackend, so the server is stopped only once nothing
        // is routed to it any more.
        kokozu.TicketAPI.setServiceUrl(null);
        OldProtocolTls.stopUsingAsHttpsProxy();
        OldProtocolCommands.stopUsingAsProxy();
        server.stop();
    }

    /**
     * Writes the signed-in state straight into the userinfo preferences, with no login screen:
     * user id, key, and 北京 as the current city, the city whose events the listing test expects to
     * see.
     */
    static void signedIn(long userId, String key) {
        RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit()
                .putLong("userid", userId).putString("userkey", key).putString("locity", "北京").commit();
    }

    /**
     * A list with header or footer views wraps its adapter in a HeaderViewListAdapter whose count
     * includes those views; unwrapping gives the data rows alone, so counts and item indexes from
     * rows ignore headers.
     */
    static ListAdapter rows(ListView list) {
        ListAdapter a = list.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /**
     * Runs up to 800 rounds of OldScreens.idleFor(25) until the list has at least atLeast data
     * rows, then returns the count. This can be lower on timeout or higher than asked, so callers
     * assert the exact number.
     */
    static int awaitRows(ListView list, int atLeast) throws InterruptedException {
        for (int i = 0; i < 800 && rows(list).getCount() < atLeast; i++) {
            OldScreens.idleFor(25);
        }
        return rows(list).getCount();
    }

    @Test
    public void theCitysEventsAreListedAndATapOpensTheDetail() throws Exception {
        // The same owner is used for all three events; only the city and title tell them apart.
        OldEventStore.Person owner = OldEventStore.person(2001, "阿青");
        // Two events in 北京 and one in 上海; since signedIn sets 北京, only two rows may appear.
        store.events.addEvent("北京", "周末看电影", owner, 1900000000L);
        OldEventStore.Event dinner = store.events.addEvent("北京", "一起吃火锅", owner, 1900003600L);
        store.events.addEvent("上海", "外滩夜跑", owner, 1900007200L);
        // Signed in after the events are stored and before the screen is built, so the screen's
        // first load already sees the city and key.
        signedIn(1001, "k1");

        InvitationActivity events = Robolectric.buildActivity(InvitationActivity.class).setup().get();
        ListView list = (ListView) events.findViewById(R.id.allinvitation);

        // Two rows once loaded, and still two after a further 300 ms idle, so rows that arrive
        // late would change the count.
        assertEquals(2, awaitRows(list, 2));
        OldScreens.idleFor(300);
        assertEquals(2, rows(list).getCount());
        // The test does not fix the order of the rows, so it works out which row holds the dinner.
        // Click positions run one ahead of the data index here: data row 0 is position 1 and data
        // row 1 is position 2.
        int row = ((EventDetail) rows(list).getItem(0)).getPk() == dinner.pk ? 1 : 2;
        // The position is passed as both position and id, as the list would for a tap on that row.
        list.performItemClick(list, row, row);

        Intent next = OldScreens.awaitNextStarted(events);
        assertNotNull(next);
        assertEquals(InvitationDetailActivity.class.getName(), next.getComponent().getClassName());
        // The detail gets the listed EventDetail as a serializable extra, so its pk and title must
        // be those of the dinner clicked.
        assertEquals(dinner.pk, ((EventDetail) next.getSerializableExtra("eventDetail")).getPk());
        assertEquals("一起吃火锅", ((EventDetail) next.getSerializableExtra("eventDetail")).getTitle());

        // 我的活动 shows the user's own events in place of the city's, 全部活动 the city's again
        Finger.tap(events.findViewById(R.id.buttonMy));
        assertEquals(View.VISIBLE, events.findViewById(R.id.my_activitys).getVisibility());
        assertEquals(View.GONE, events.findViewById(R.id.all_activitys).getVisibility());
        // the user is signed in: no login screen opens
        assertNull(shadowOf(events).getNextStartedActivity());
        Finger.tap(events.findViewById(R.id.buttonAll));
        assertEquals(View.VISIBLE, events.findViewById(R.id.all_activitys).getVisibility());
        assertEquals(View.GONE, events.findViewById(R.id.my_activitys).getVisibility());
    }

    /**
     * Opens the detail with an EventDetail that lists the user and a second attendee who has since
     * left, while the backend lists only the user. The gallery must first show three entries, then
     * two once the reload's worker has finished. The test also checks that both stored comments
     * load, that the chat and comment buttons open their screens, and that leaving hands back the
     * backend's like count of 7.
     */
    @Test
    public void theDetailLoadsCommentsRefreshesTheEventAndOpensTheCommentForm() throws Exception {
        OldEventStore.Person owner = OldEventStore.person(2001, "阿青");
        OldEventStore.Event dinner = store.events.addEvent("北京", "一起吃火锅", owner, 1900003600L);
        store.events.addComment(dinner, owner, "七点见");
        store.events.addComment(dinner, OldEventStore.person(2002, "小周"), "我带朋友来");
        OldProtocolStore.OldUser me = store.addUser("lin@campus.example", "secret77", "小林", "林一", 2);
        // Signs in through the login screen against the backend instead of writing the preferences
        // as signedIn does.
        OldScreens.signedInThroughLogin("lin@campus.example", "secret77");
        EventDetail shown = new EventDetail();
        shown.setPk(dinner.pk);
        shown.setTitle(dinner.title);
        shown.setOwnner(new com.android.telvara.model.AttendeeDetail());
        shown.getOwnner().setId(owner.id);
        shown.setNum_posts(2);
        // Set only on the backend and not on the EventDetail handed in, so a 7 in the result later
        // shows that the detail took the reloaded event.
        dinner.numLikes = 7;
        for (long id : new long[] { me.userId, 2002 }) { // the list's attendees: 小林, and 小周, who has left since
            com.android.telvara.model.AttendeeDetail a = new com.android.telvara.model.AttendeeDetail();
            a.setId(id);
            a.setNickname(id == 2002 ? "小周" : "小林");
            a.setUser_attended(true);
            shown.getActivitiers().add(a);
        }
        // The backend's attendees hold only the user, so the reload drops 2002: three gallery
        // entries (two listed plus the owner) become two.
        OldEventStore.Person lin = OldEventStore.person(me.userId, "小林");
        lin.attended = true;
        dinner.attendees.add(lin);

        Intent open = new Intent(RuntimeEnvironment.getApplication(), InvitationDetailActivity.class);
        open.putExtra("eventDetail", shown);
        InvitationDetailActivity detail;
        android.widget.Gallery gallery;
        synchronized (store.events) { // the detail's reload of the event waits until the listed attendees are shown
            detail = Robolectric.buildActivity(InvitationDetailActivity.class, open).setup().get();
            gallery = (android.widget.Gallery) detail.findViewById(R.id.image_gallery);
            // Leaves the loop once the gallery shows the three listed entries and no attendee
            // worker thread is alive, or after 800 rounds.
            for (int i = 0; i < 800 && (gallery.getCount() < 3 || attendeeWorker() != null); i++) {
                OldScreens.idleFor(25);
            }
        }
        // the reload's worker rebuilds the list and is held at its post of 71 while the gallery lays out its rows
        Object queue = android.os.Looper.getMainLooper().getQueue();
        // The search for the worker runs after the store's lock is released; each round idles the
        // main looper while holding the looper queue's monitor.
        Thread worker = null;
        for (int i = 0; i < 800 && worker == null; i++) {
            Thread.sleep(25);
            // While this monitor is held, the worker cannot finish its post to the main looper, so
            // the gallery can be inspected in the state before the rebuilt list arrives.
            synchronized (queue) {
                shadowOf(android.os.Looper.getMainLooper()).idle();
                if ((worker = attendeeWorker()) == null) continue;
                // Waits up to 4000 rounds of 5 ms for the worker to be BLOCKED at that post before
                // looking at the gallery.
                for (int w = 0; w < 4000 && worker.getState() != Thread.State.BLOCKED; w++) Thread.sleep(5);
                assertEquals(3, gallery.getCount());
                for (int row = 0; row < gallery.getCount(); row++) {
                    // Every row's view is built while the worker is held, so the adapter must
                    // still answer for all three entries; row 1 is the attendee who has left.
                    gallery.getAdapter().getView(row, null, gallery);
                }
                assertEquals("小周", text(gallery.getAdapter().getView(1, null, gallery)));
            }
        }
        // The search only ends with a worker found or after 800 rounds, so null here means no
        // reload worker ever ran.
        assertNotNull(worker);
        // Once the monitor is released the post goes through; the worker gets up to 5 seconds to
        // end before the gallery is checked for two entries.
        worker.join(5000);
        OldScreens.waitUntil(() -> gallery.getCount() == 2);
        assertEquals(2, gallery.getCount()); // 小林 and the owner
        assertEquals("小林", text(gallery.getChildAt(0)));
        ListView comments = (ListView) detail.findViewById(R.id.invitation_detail);

        // Both stored comments must reach the comment list.
        assertEquals(2, awaitRows(comments, 2));
        Finger.tap(detail.findViewById(R.id.activity_chat_room));
        assertEquals(com.dorrotro.android.ui.ChatViewer.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        Finger.tap(detail.findViewById(R.id.add_comment));
        ShadowActivity.IntentForResult form = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(PostActivityComment.class.getName(), form.intent.getComponent().getClassName());
        // The comment form learns which event it is for through the enventid extra.
        assertEquals(dinner.pk, form.intent.getLongExtra("enventid", 0));

        // The idle lets the reload finish, so the like count of 7 has reached the detail before
        // the back button builds the result.
        OldScreens.idleFor(500);
        Finger.tap(detail.findViewById(R.id.detail_left_button));
        // Leaving the detail returns the event under the eventDetail result extra, which is how
        // the like count gets back to the caller.
        EventDetail back = (EventDetail) shadowOf(detail).getResultIntent().getSerializableExtra("eventDetail");
        assertEquals(7, back.getNum_likes());
    }

    @Test
    public void aCommentIsRefusedWhileEmptyThenPostedToTheEventWithItsPicture() throws Exception {
        OldProtocolStore.OldUser me = store.addUser("lin@campus.example", "secret77", "小林", "林一", 2);
        OldScreens.signedInThroughLogin("lin@campus.example", "secret77");
        OldEventStore.Event dinner = store.events.addEvent("北京", "一起吃火锅", OldEventStore.person(2001, "阿青"), 1900003600L);
        // listed gives the detail the event with the user signed up but not attended.
        InvitationDetailActivity detail = Robolectric.buildActivity(InvitationDetailActivity.class,
                new Intent().putExtra("eventDetail", listed(dinner, me, false))).setup().get();
        ListView comments = (ListView) detail.findViewById(R.id.invitation_detail);
        // The footer showing 已经加载全部评论 marks that loading is done (the event has no comments), so
        // the form opens from a settled detail.
        OldScreens.waitUntil(() -> "已经加载全部评论".equals(((android.widget.TextView) detail.findViewById(R.id.jiazai)).getText().toString()));
        Finger.tap(detail.findViewById(R.id.add_comment));
        ShadowActivity.IntentForResult toForm = shadowOf(detail).getNextStartedActivityForResult();
        PostActivityComment form = Robolectric.buildActivity(PostActivityComment.class, toForm.intent).setup().get();

        // a picture: the first tile opens the chooser, on the build's picker; the picture takes the tile
        OldScreens.pickPictureThroughChooser(form, form.findViewById(R.id.img_layout1));
        assertNotNull(((ImageView) form.findViewById(R.id.img1)).getDrawable());

        // The confirm button sits inside the custom title bar, so it is looked up within
        // custum_title_top.
        View done = form.findViewById(R.id.custum_title_top).findViewById(R.id.righttext);
        Finger.tap(done);
        // With a picture but no text, the form refuses to post.
        assertEquals("请输入完整内容！", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.discussion_body)).setText("算我一个");
        Finger.tap(done);
        // The form finishes once the post has gone through; the store must then hold one comment
        // by the user that carries the uploaded picture.
        OldScreens.waitUntil(form::isFinishing);
        assertEquals(1, dinner.comments.size());
        assertEquals("算我一个", dinner.comments.get(0).post);
        assertEquals(me.userId, dinner.comments.get(0).createdById);
        // The comment's albums equal the store's list of uploaded activity images, which holds one
        // path whose bytes the store kept.
        assertEquals(store.events.activityImages, dinner.comments.get(0).albums);
        assertEquals(1, store.events.activityImages.size());
        assertNotNull("the picture is not kept", store.image(store.events.activityImages.get(0)));
        // -1 is Activity.RESULT_OK.
        assertEquals(-1, shadowOf(form).getResultCode());

        // the detail shows the comment first, with its picture, which opens in the viewer
        shadowOf(detail).receiveResult(toForm.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        OldScreens.waitUntil(() -> rows(comments).getCount() == 1);
        // Drags up to five times, until the last visible position reaches the first comment, which
        // comes after the header views.
        for (int i = 0; i < 5 && comments.getLastVisiblePosition() < comments.getHeaderViewsCount(); i++) {
            dragUp(comments); // the comments stand below the event's details
        }
        // Child indexes count only views on screen, so the comment's position (the header count)
        // minus the first visible position gives its child. For example, with 2 headers and
        // position 1 first on screen, the comment is child 1.
        View row = comments.getChildAt(comments.getHeaderViewsCount() - comments.getFirstVisiblePosition());
        String shown = ((android.widget.TextView) row.findViewById(R.id.activity_detail_comment)).getText().toString();
        assertTrue(shown, shown.startsWith("算我一个  ")); // the text, then its time; no "@" before a comment that answers no one
        ImageView picture = (ImageView) row.findViewById(R.id.images_info_left);
        OldScreens.waitUntil(() -> picture.getDrawable() != null);
        assertNotNull("the comment's picture is not shown", picture.getDrawable());
        Finger.tap(picture);
        Intent viewer = shadowOf(detail).getNextStartedActivity();
        assertEquals(ImagePagerActivity.class.getName(), viewer.getComponent().getClassName());
        // The viewer gets the full picture address, the images host followed by the stored path,
        // as the first entry of its images array.
        assertEquals("http://img.photos.example" + store.events.activityImages.get(0), viewer.getStringArrayExtra("com.telvara.IMAGES")[0]);
    }

    @Test
    public void theCityChosenFromTheListGoesBackToTheEvents() throws Exception {
        // The backend's city list, which the chooser loads; the chooser is opened with 北京 as the
        // current choice.
        store.events.cities.add("北京");
        store.events.cities.add("上海");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), com.android.telvara.ChooseLoacationActivity.class)
                .putExtra("cityChoose", "北京");

        com.android.telvara.ChooseLoacationActivity choose =
                Robolectric.buildActivity(com.android.telvara.ChooseLoacationActivity.class, open).setup().get();
        ListView cities = (ListView) choose.findViewById(R.id.location_list);
        assertEquals(2, awaitRows(cities, 2));
        // Position 1 picks 上海, the second city added, and the chooser finishes, returning it under
        // cityChoose, the same key it was opened with.
        cities.performItemClick(cities, 1, 1);

        assertEquals(true, choose.isFinishing());
        assertEquals("上海", shadowOf(choose).getResultIntent().getStringExtra("cityChoose"));
    }

    @Test
    public void aCommentReportIsRefusedWhileEmptyThenSent() throws Exception {
        signedIn(1001, "k1");
        // With REPORTFLAG 2 and report_post 733, the backend records the report with kind event,
        // as asserted below.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ReportAcitivity.class)
                .putExtra("REPORTFLAG", 2).putExtra("userID", 1001L).putExtra("report_post", 733L);

        ReportAcitivity report = Robolectric.buildActivity(ReportAcitivity.class, open).setup().get();
        report.findViewById(R.id.advise_send).performClick();
        assertEquals("请输入内容！", ShadowToast.getTextOfLatestToast());

        ((EditText) report.findViewById(R.id.advise_et)).setText("广告刷屏");
        report.findViewById(R.id.advise_send).performClick();
        // Polls until the screen finishes after sending, for up to 800 idles.
        for (int i = 0; i < 800 && !report.isFinishing(); i++) {
            OldScreens.idleFor(25);
        }
        assertEquals(true, report.isFinishing());
        assertEquals(1, store.events.reports.size());
        assertEquals("event", store.events.reports.get(0).get("kind"));
        assertEquals("733", store.events.reports.get(0).get("report_post"));
        assertEquals("广告刷屏", store.events.reports.get(0).get("report_message"));
        // The key written by signedIn is sent with the report as privatekey.
        assertEquals("k1", store.events.reports.get(0).get("privatekey"));
    }

    @Test
    public void aMealEventNeedsEverySectionThenIsCreated() throws Exception {
        OldProtocolStore.OldUser me = store.addUser("lin@campus.example", "secret77", "小林", "林一", 2);
        OldScreens.signedInThroughLogin("lin@campus.example", "secret77");
        InvitationActivity events = Robolectric.buildActivity(InvitationActivity.class).setup().get();
        // right_button opens a popup window whose createEatActivity item starts the meal form.
        Finger.tap(events.findViewById(R.id.right_button));
        Finger.tap(popupView(R.id.createEatActivity));
        Intent open = shadowOf(events).getNextStartedActivity();
        assertEquals(com.android.telvara.CreateEatActivity.class.getName(), open.getComponent().getClassName());
        com.android.telvara.CreateEatActivity eat =
                Robolectric.buildActivity(com.android.telvara.CreateEatActivity.class, open).setup().get();
        android.view.View confirm = eat.findViewById(R.id.create_eat_title).findViewById(R.id.righttext);

        // An empty form is refused at the restaurant, the first section it checks.
        confirm.performClick();
        assertEquals("请选择餐厅～", ShadowToast.getTextOfLatestToast());

        Finger.tap(eat.findViewById(R.id.which_restaurant));
        Intent restaurantAsk = shadowOf(eat).getNextStartedActivity();
        com.android.telvara.model.RestaurantDetail place = new com.android.telvara.model.RestaurantDetail();
        place.setName("老北京涮肉");
        place.setAddress("东四十条8号");
        // The restaurant comes back under restaurantDetail as the result of the request the form
        // started.
        shadowOf(eat).receiveResult(restaurantAsk, 0, new Intent().putExtra("restaurantDetail", place));

        Finger.tap(eat.findViewById(R.id.which_eattime));
        Finger.tap(((android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE)); // 确定, inside the window under the pickers
        // The time text the form shows after 确定 is kept, to be compared with the created event's
        // begin time through timeText.
        String shownTime = ((android.widget.TextView) eat.findViewById(R.id.eattime_name)).getText().toString();

        Finger.tap(eat.findViewById(R.id.which_attendpeople));
        Intent peopleAsk = shadowOf(eat).getNextStartedActivity();
        com.android.telvara.PeopleDetailActivity people =
                Robolectric.buildActivity(com.android.telvara.PeopleDetailActivity.class, peopleAsk).setup().get();
        for (int id : new int[] { R.id.number_right_controller, R.id.number_right_controller, R.id.number_right_controller, R.id.number_left_controller }) {
            Finger.tap(people.findViewById(id)); // 4 up to 7, down to 6
        }
        // The people screen's confirm sets its result, which is then handed to the meal form.
        people.findViewById(R.id.setpeople_title).findViewById(R.id.righttext).performClick();
        shadowOf(eat).receiveResult(peopleAsk, shadowOf(people).getResultCode(), shadowOf(people).getResultIntent());
        Finger.tap(eat.findViewById(R.id.which_eatdetail));
        shadowOf(eat).receiveResult(shadowOf(eat).getNextStartedActivity(), 0,
                new Intent().putExtra("description", "AA制，七点门口见"));

        // A second confirm, now with restaurant, time, people and description all set.
        confirm.performClick();
        for (int i = 0; i < 800 && !eat.isFinishing(); i++) {
            OldScreens.idleFor(25);
        }
        // If no event was created, the message shows the latest toast, which is the form's answer.
        assertEquals(ShadowToast.getTextOfLatestToast(), 1, store.events.events.size());
        OldEventStore.Event made = store.events.events.values().iterator().next();
        assertEquals("老北京涮肉", made.title);
        assertEquals("北京", made.city);
        assertEquals(shownTime, timeText(made.beginTime));
        // A meal event is stored with category 2; the movie event below gets 1.
        assertEquals("2", made.category);
        // Six people, from the three raises and one lowering on the people screen.
        assertEquals(6, made.numLimit);
        assertEquals("AA制，七点门口见", made.body);
        assertEquals(me.userId, made.owner.id);
        // The form returns the created event under eventDetail; the detail below is opened
        // straight from that result intent.
        assertEquals(made.pk, ((EventDetail) shadowOf(eat).getResultIntent().getSerializableExtra("eventDetail")).getPk());

        InvitationDetailActivity mine = Robolectric.buildActivity(InvitationDetailActivity.class, shadowOf(eat).getResultIntent()).setup().get();
        OldScreens.idleFor(300);
        Finger.tap(mine.findViewById(R.id.detail_right_text)); // the owner's 编辑
        assertEquals(com.android.telvara.UpdateActivity.class.getName(),
                shadowOf(mine).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void theFriendsPickedToComeShowTheirAvatars() throws Exception {
        OldProtocolStore.OldUser me = store.addUser("lin@campus.example", "secret77", "小林", "林一", 2);
        OldProtocolStore.OldUser su = store.addUser("su@campus.example", "pw", "小苏", "苏二", 2);
        // The user's match friend, with an avatar path whose PNG the store serves, so the
        // attending list can load the picture.
        me.matchFriends.add(su);
        su.avatarUrl = "avatar/su.png";
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        // A 4×4 RGB PNG written with ImageIO on the JVM, which is enough for the avatar to decode
        // into a drawable.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(4, 4, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
        store.putImage("/avatar/su.png", png.toByteArray());
        OldScreens.signedInThroughLogin("lin@campus.example", "secret77");
        InvitationActivity events = Robolectric.buildActivity(InvitationActivity.class).setup().get();
        Finger.tap(events.findViewById(R.id.right_button));
        Finger.tap(popupView(R.id.createEatActivity));
        com.android.telvara.CreateEatActivity eat = Robolectric.buildActivity(com.android.telvara.CreateEatActivity.class,
                shadowOf(events).getNextStartedActivity()).setup().get();
        Finger.tap(eat.findViewById(R.id.which_attendpeople));
        com.android.telvara.PeopleDetailActivity people = Robolectric.buildActivity(com.android.telvara.PeopleDetailActivity.class,
                shadowOf(eat).getNextStartedActivity()).setup().get();

        Finger.tap(people.findViewById(R.id.friend_chooser));
        Intent chooserAsk = shadowOf(people).getNextStartedActivity();
        android.os.Parcel sent = android.os.Parcel.obtain(); // the chooser gets a copy of the picked list, as the system parcels it
        chooserAsk.writeToParcel(sent, 0);
        sent.setDataPosition(0);
        FriendChooserActivity chooser = Robolectric.buildActivity(FriendChooserActivity.class, Intent.CREATOR.createFromParcel(sent)).setup().get();
        ListView friends = (ListView) chooser.findViewById(R.id.my_friend_list);
        OldScreens.waitUntil(() -> friends.getChildAt(0) != null);
        // A tap on the first friend picks them; the title's right text confirms the choice.
        Finger.tap(friends.getChildAt(0));
        Finger.tap(((com.android.telvara.widget.MyCustomButtonTitleWidget) chooser.findViewById(R.id.friend_chooser_title)).getRighttext());
        // The chooser's result goes back to the people screen, which then lists the picked friend.
        shadowOf(people).receiveResult(chooserAsk, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());

        ListView attending = (ListView) people.findViewById(R.id.title_friend_detail);
        // Waits until the first attending row exists and its first child, the avatar ImageView,
        // has a drawable, as the avatar arrives after the row.
        OldScreens.waitUntil(() -> attending.getChildAt(0) != null
                && ((ImageView) ((android.view.ViewGroup) attending.getChildAt(0)).getChildAt(0)).getDrawable() != null);
        // text reads the row's second child, the name shown next to the avatar.
        assertEquals("苏二", text(attending.getChildAt(0)));
        assertNotNull("no avatar", ((ImageView) ((android.view.ViewGroup) attending.getChildAt(0)).getChildAt(0)).getDrawable());
    }

    @Test
    public void signingUpFromTheDetailAddsTheUserToTheEvent() throws Exception {
        OldProtocolStore.OldUser me = store.addUser("lin@campus.example", "secret77", "小林", "林一", 2);
        me.key = "k1";
        signedIn(me.userId, "k1");
        OldEventStore.Person owner = OldEventStore.person(2001, "阿青");
        OldEventStore.Event dinner = store.events.addEvent("北京", "一起吃火锅", owner, 1900003600L);
        EventDetail shown = new EventDetail();
        shown.setPk(dinner.pk);
        shown.setTitle(dinner.title);
        shown.setBegin_time(dinner.beginTime);
        shown.setOwnner(new com.android.telvara.model.AttendeeDetail());
        shown.getOwnner().setId(owner.id);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), InvitationDetailActivity.class)
                .putExtra("eventDetail", shown);
        InvitationDetailActivity detail = Robolectric.buildActivity(InvitationDetailActivity.class, open).setup().get();
        OldScreens.idleFor(300);

        // The sign-up button opens a dialog of choices; item 1 leads to AttendActivity, started
        // for a result.
        Finger.tap(detail.findViewById(R.id.signup));
        android.app.AlertDialog choose = (android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(choose).clickOnItem(1);
        ShadowActivity.IntentForResult ask = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(com.android.telvara.AttendActivity.class.getName(), ask.intent.getComponent().getClassName());

        com.android.telvara.AttendActivity attend =
                Robolectric.buildActivity(com.android.telvara.AttendActivity.class, ask.intent).setup().get();
        // The last child of the attend screen's content view is clicked to send the sign-up.
        android.view.ViewGroup content = (android.view.ViewGroup)
                ((android.view.ViewGroup) attend.findViewById(android.R.id.content)).getChildAt(0);
        content.getChildAt(content.getChildCount() - 1).performClick();
        for (int i = 0; i < 800 && !attend.isFinishing(); i++) {
            OldScreens.idleFor(25);
        }
        // The backend now lists the user as the event's single attendee.
        assertEquals(1, dinner.attendees.size());
        assertEquals(me.userId, dinner.attendees.get(0).id);

        // Handing the attend screen's result back turns the detail's button to 已报名.
        shadowOf(detail).receiveResult(ask.intent, shadowOf(attend).getResultCode(), shadowOf(attend).getResultIntent());
        assertEquals("已报名", ((com.android.tataufo.widget.TwoPieceView) detail.findViewById(R.id.signup)).getViewText().toString());
    }

    /**
     * Robolectric keeps the latest popup window the app showed, and its content view is searched
     * for the item, so a popup must have been opened just before this call.
     */
    static android.view.View popupView(int id) {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    @Test
    public void aMovieOutingIsCreatedFromThePlusWithTheTicketServicesFilmAndCinema() throws Exception {
        OldProtocolStore.OldUser me = store.addUser("lin@campus.example", "secret77", "小林", "林一", 2);
        store.events.addMovieCity(1, "北京市");
        OldEventStore.Film film = store.events.addFilm(1, "77", "星际穿越");
        store.events.addCinema(film, "9", "东城影院", "东直门内大街1号", "东城区");
        OldScreens.signedInThroughLogin("lin@campus.example", "secret77");
        InvitationActivity events = Robolectric.buildActivity(InvitationActivity.class).setup().get();
        // The screen keeps the ticket service's city id in a private field, which is read by
        // reflection to know when the lookup has finished.
        java.lang.reflect.Field cityId = InvitationActivity.class.getDeclaredField("locityId");
        cityId.setAccessible(true);
        OldScreens.waitUntil(() -> cityId.getLong(events) == 1); // the ticket service's id of the city, which the movie form is opened with

        Finger.tap(events.findViewById(R.id.right_button));
        // The other-event item is only checked for its intent and request code 52; the popup is
        // then opened again for the movie form.
        popupView(R.id.createOtherActivity).performClick();
        ShadowActivity.IntentForResult other = shadowOf(events).getNextStartedActivityForResult();
        assertEquals(com.android.telvara.CreateOtherActivity.class.getName(), other.intent.getComponent().getClassName());
        assertEquals(52, other.requestCode);
        Finger.tap(events.findViewById(R.id.right_button));
        Finger.tap(popupView(R.id.createMovieActivity));
        Intent open = shadowOf(events).getNextStartedActivity();
        com.android.telvara.CreateMovieActivity movie =
                Robolectric.buildActivity(com.android.telvara.CreateMovieActivity.class, open).setup().get();

        Finger.tap(movie.findViewById(R.id.which_cinema));
        // Choosing a cinema before a film is refused.
        assertEquals("请先选择电影～", ShadowToast.getTextOfLatestToast());

        Finger.tap(movie.findViewById(R.id.which_movie));
        Intent filmAsk = shadowOf(movie).getNextStartedActivity();
        // The film list opens with city id 1, the one the events screen found.
        assertEquals(1, filmAsk.getIntExtra("cityid", -1));
        com.android.telvara.MovieDetailActivity films =
                Robolectric.buildActivity(com.android.telvara.MovieDetailActivity.class, filmAsk).setup().get();
        ListView filmList = (ListView) films.findViewById(R.id.movie_list);
        assertEquals(1, awaitRows(filmList, 1));
        // The single film is clicked at position 1, and the list's result goes back to the movie
        // form.
        filmList.performItemClick(filmList, 1, 1);
        shadowOf(movie).receiveResult(filmAsk, shadowOf(films).getResultCode(), shadowOf(films).getResultIntent());
        Finger.tap(movie.findViewById(R.id.which_cinema));
        Intent cinemaAsk = shadowOf(movie).getNextStartedActivity();
        com.android.telvara.CinemaDetailActivity cinemas =
                Robolectric.buildActivity(com.android.telvara.CinemaDetailActivity.class, cinemaAsk).setup().get();
        ListView cinemaList = (ListView) cinemas.findViewById(R.id.all_cinema_list);
        assertEquals(2, awaitRows(cinemaList, 2)); // the district's header, its cinema
        // Position 1 is the cinema, after its district header at position 0.
        cinemaList.performItemClick(cinemaList, 1, 1);
        shadowOf(movie).receiveResult(cinemaAsk, shadowOf(cinemas).getResultCode(), shadowOf(cinemas).getResultIntent());
        Finger.tap(movie.findViewById(R.id.which_time));
        Finger.tap(((android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        String shownTime = ((android.widget.TextView) movie.findViewById(R.id.time_pick)).getText().toString();
        Finger.tap(movie.findViewById(R.id.which_people));
        // Four people are returned under number, and they show up as numLimit.
        shadowOf(movie).receiveResult(shadowOf(movie).getNextStartedActivity(), 0, new Intent().putExtra("number", 4));
        Finger.tap(movie.findViewById(R.id.which_moviedetail));
        shadowOf(movie).receiveResult(shadowOf(movie).getNextStartedActivity(), 0,
                new Intent().putExtra("description", "看完一起吃夜宵"));

        movie.findViewById(R.id.create_movie_title).findViewById(R.id.righttext).performClick();
        for (int i = 0; i < 800 && !movie.isFinishing(); i++) {
            OldScreens.idleFor(25);
        }
        assertEquals(ShadowToast.getTextOfLatestToast(), 1, store.events.events.size());
        OldEventStore.Event made = store.events.events.values().iterator().next();
        // The title is built from the film's name; the cinema's name goes to detailPlace.
        assertEquals("一起来看星际穿越", made.title);
        assertEquals("1", made.category);
        assertEquals("东城影院", made.detailPlace);
        assertEquals(shownTime, timeText(made.beginTime));
        assertEquals(4, made.numLimit);
        assertEquals(me.userId, made.owner.id);
    }
    /** The event as the events list hands it to the detail: its owner, and the user signed up alone. */
    static EventDetail listed(OldEventStore.Event e, OldProtocolStore.OldUser signedUp, boolean attended) {
        // Only pk, title, begin time, owner id and one attendee are set; everything else keeps
        // EventDetail's defaults.
        EventDetail shown = new EventDetail();
        shown.setPk(e.pk);
        shown.setTitle(e.title);
        shown.setBegin_time(e.beginTime);
        shown.setOwnner(new com.android.telvara.model.AttendeeDetail());
        shown.getOwnner().setId(e.owner.id);
        com.android.telvara.model.AttendeeDetail me = new com.android.telvara.model.AttendeeDetail();
        me.setId(signedUp.userId);
        me.setUser_attended(attended);
        shown.getActivitiers().add(me);
        return shown;
    }

    @Test
    public void ownCommentIsDeletedFromTheDetail() throws Exception {
        OldProtocolStore.OldUser me = store.addUser("lin@campus.example", "secret77", "小林", "林一", 2);
        me.key = "k1";
        signedIn(me.userId, "k1");
        OldEventStore.Event dinner = store.events.addEvent("北京", "一起吃火锅", OldEventStore.person(2001, "阿青"), 1900003600L);
        // The only comment is the user's own, so the detail can offer to delete it.
        store.events.addComment(dinner, OldEventStore.person(me.userId, "小林"), "我迟到十分钟");
        EventDetail shown = listed(dinner, me, false);
        shown.setNum_posts(1);
        InvitationDetailActivity detail = Robolectric.buildActivity(InvitationDetailActivity.class,
                new Intent().putExtra("eventDetail", shown)).setup().get();
        ListView comments = (ListView) detail.findViewById(R.id.invitation_detail);
        assertEquals(1, awaitRows(comments, 1));

        // Click position 2 is the single comment here; dialog item 1 then asks to delete, and the
        // positive button confirms.
        comments.performItemClick(comments, 2, 2);
        shadowOf((android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Polls until the list is empty after the confirmation.
        for (int i = 0; i < 800 && rows(comments).getCount() > 0; i++) {
            OldScreens.idleFor(25);
        }
        assertEquals(0, dinner.comments.size());
        assertEquals(0, rows(comments).getCount());
        assertEquals("删除成功~", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theFooterLoadsTheNextPageOfComments() throws Exception {
        OldProtocolStore.OldUser me = store.addUser("lin@campus.example", "secret77", "小林", "林一", 2);
        me.key = "k1";
        signedIn(me.userId, "k1");
        OldEventStore.Event dinner = store.events.addEvent("北京", "一起吃火锅", OldEventStore.person(2001, "阿青"), 1900003600L);
        // Seven comments on the backend, more than the five the first page shows.
        for (int i = 1; i <= 7; i++) {
            store.events.addComment(dinner, OldEventStore.person(2002, "小周"), "第" + i + "条");
        }
        EventDetail shown = listed(dinner, me, false);
        shown.setNum_posts(7);
        InvitationDetailActivity detail = Robolectric.buildActivity(InvitationDetailActivity.class,
                new Intent().putExtra("eventDetail", shown)).setup().get();
        ListView comments = (ListView) detail.findViewById(R.id.invitation_detail);
        // The first page holds five comments.
        assertEquals(5, awaitRows(comments, 5));

        View more = detail.findViewById(R.id.jiazai);
        for (int i = 0; i < 10 && !more.isShown(); i++) {
            dragUp(comments); // the footer stands below the event's details and the first page
        }
        Finger.tap(more);
        // The returned count is not used; the idle and the exact count of 7 below would also catch
        // a page that was added twice.
        awaitRows(comments, 7);
        OldScreens.idleFor(300);
        assertEquals(7, rows(comments).getCount());
        // The order is checked too: the second page's two comments follow the first five.
        for (int i = 0; i < 7; i++) {
            assertEquals("第" + (i + 1) + "条", ((com.android.telvara.model.ActivityComment) rows(comments).getItem(i)).getBody());
        }
    }

    @Test
    public void aSignUpIsCancelledFromTheLongPressedSignUpSheet() throws Exception {
        OldProtocolStore.OldUser me = store.addUser("lin@campus.example", "secret77", "小林", "林一", 2);
        me.key = "k1";
        signedIn(me.userId, "k1");
        OldEventStore.Event dinner = store.events.addEvent("北京", "一起吃火锅", OldEventStore.person(2001, "阿青"), 1900003600L);
        // The backend already counts the user as attending, while the listed event says not
        // attended.
        dinner.attendees.add(OldEventStore.person(me.userId, "小林"));
        InvitationDetailActivity detail = Robolectric.buildActivity(InvitationDetailActivity.class,
                new Intent().putExtra("eventDetail", listed(dinner, me, false))).setup().get();
        OldScreens.idleFor(300);

        // A long press on sign_up opens the popup with the cancel item; the dialog then asks for
        // confirmation.
        detail.findViewById(R.id.sign_up).performLongClick();
        popupView(R.id.invitation_more_cancel).performClick();
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        com.android.tataufo.widget.TwoPieceView signup = (com.android.tataufo.widget.TwoPieceView) detail.findViewById(R.id.signup);
        for (int i = 0; i < 800 && !"报名".equals(signup.getViewText().toString()); i++) {
            OldScreens.idleFor(25);
        }
        // The backend no longer lists the user, and the button is back to 报名.
        assertEquals(0, dinner.attendees.size());
        assertEquals("报名", signup.getViewText().toString());
    }

    @Test
    public void anAttendeeLikesTheEventAfterItTookPlace() throws Exception {
        OldProtocolStore.OldUser me = store.addUser("lin@campus.example", "secret77", "小林", "林一", 2);
        me.key = "k1";
        signedIn(me.userId, "k1");
        // A begin time lower than the other tests' events, together with the user marked as
        // attended, sets up the case where a long press on sign_up likes the event.
        OldEventStore.Event dinner = store.events.addEvent("北京", "一起吃火锅", OldEventStore.person(2001, "阿青"), 1600000000L);
        OldEventStore.Person attendee = OldEventStore.person(me.userId, "小林");
        attendee.attended = true;
        dinner.attendees.add(attendee);
        InvitationDetailActivity detail = Robolectric.buildActivity(InvitationDetailActivity.class,
                new Intent().putExtra("eventDetail", listed(dinner, me, true))).setup().get();
        OldScreens.idleFor(300);

        detail.findViewById(R.id.sign_up).performLongClick();
        // Waits for the backend's like count first, then separately for the toast.
        for (int i = 0; i < 800 && dinner.numLikes == 0; i++) {
            OldScreens.idleFor(25);
        }
        OldScreens.waitUntil(() -> "点赞成功~".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, dinner.numLikes);
        assertEquals(true, attendee.liked);
        assertEquals("点赞成功~", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anAttendeeTakesBackTheLikeAndTheCountDropsByOne() throws Exception {
        OldProtocolStore.OldUser me = store.addUser("lin@campus.example", "secret77", "小林", "林一", 2);
        me.key = "k1";
        signedIn(me.userId, "k1");
        OldEventStore.Event dinner = store.events.addEvent("北京", "一起吃火锅", OldEventStore.person(2001, "阿青"), 1600000000L);
        OldEventStore.Person attendee = OldEventStore.person(me.userId, "小林");
        attendee.attended = true;
        attendee.liked = true;
        dinner.attendees.add(attendee);
        dinner.numLikes = 5;
        EventDetail shown = listed(dinner, me, true);
        ((com.android.telvara.model.AttendeeDetail) shown.getActivitiers().get(0)).setUser_liked(true);
        shown.setNum_likes(dinner.numLikes);
        InvitationDetailActivity detail = Robolectric.buildActivity(InvitationDetailActivity.class,
                new Intent().putExtra("eventDetail", shown)).setup().get();
        OldScreens.idleFor(300);

        detail.findViewById(R.id.sign_up).performLongClick();
        OldScreens.waitUntil(() -> "取消成功~".equals(ShadowToast.getTextOfLatestToast()));
        // The backend's count goes from 5 down to 4.
        assertEquals(4, dinner.numLikes);
        Finger.tap(detail.findViewById(R.id.detail_left_button));
        EventDetail back = (EventDetail) shadowOf(detail).getResultIntent().getSerializableExtra("eventDetail");
        // The result carries 4 as well, so the detail updated its own copy of the event.
        assertEquals(4, back.getNum_likes());
    }

    @Test
    public void aSentEventIsPublishedToTheUsersOwnEvents() throws Exception {
        OldProtocolStore.OldUser me = store.addUser("lin@campus.example", "secret77", "小林", "林一", 2);
        me.key = "k1";
        signedIn(me.userId, "k1");
        OldEventStore.Event dinner = store.events.addEvent("北京", "一起吃火锅", OldEventStore.person(2001, "阿青"), 1900003600L);
        // With status 1 on both the backend event and the EventDetail, detail_right_button offers
        // publishing, which the dialog's positive button confirms.
        dinner.status = 1;
        EventDetail shown = listed(dinner, me, false);
        shown.setStatus(1);
        InvitationDetailActivity detail = Robolectric.buildActivity(InvitationDetailActivity.class,
                new Intent().putExtra("eventDetail", shown)).setup().get();

        Finger.tap(detail.findViewById(R.id.detail_right_button));
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 800 && dinner.publishedBy.isEmpty(); i++) {
            OldScreens.idleFor(25);
        }
        OldScreens.waitUntil(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
        // publishedBy holds the user's id exactly once.
        assertEquals(java.util.Collections.singletonList(me.userId), dinner.publishedBy);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
    }

    /** An event's start (seconds) as the creation forms show the time picked in their dialog. */
    public static String timeText(long beginTime) {
        // Turns seconds into milliseconds for a Calendar in the default zone, then formats the
        // time. The month is 0-based, so index 0 shows as 1月; the hour is not padded, the minute
        // is padded to two digits (7 shows as 07), and two spaces come before the hour.
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.setTimeInMillis(beginTime * 1000);
        return c.get(java.util.Calendar.YEAR) + "年" + (c.get(java.util.Calendar.MONTH) + 1) + "月" + c.get(java.util.Calendar.DAY_OF_MONTH)
                + "日  " + c.get(java.util.Calendar.HOUR_OF_DAY) + ":" + String.format("%02d", c.get(java.util.Calendar.MINUTE));
    }

    /** A finger drags the list up by most of its height, where the window shows it, and lets go. */
    static void dragUp(View list) throws InterruptedException {
        // Gets the list's on-screen rectangle; the assert fails if no part of the list is visible.
        android.graphics.Rect r = new android.graphics.Rect();
        assertTrue(list.getGlobalVisibleRect(r));
        View window = list.getRootView();
        long t = android.os.SystemClock.uptimeMillis();
        // Events go to the root view, so the window dispatches them as it would a real touch; the
        // press starts at the bottom pixel row, in the centre column.
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, r.exactCenterX(), r.bottom - 1, 0));
        // Moves up in steps of 10 pixels, and each move's time grows by the distance travelled at
        // 1 ms per pixel: 11 ms for the first step, 21 ms for the next.
        for (int y = r.bottom - 11; y > r.top; y -= 10) {
            window.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + r.bottom - y, android.view.MotionEvent.ACTION_MOVE, r.exactCenterX(), y, 0));
        }
        // The lift comes near the top edge at t + 2000 ms, long after the last move.
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 2000, android.view.MotionEvent.ACTION_UP, r.exactCenterX(), r.top + 1, 0));
        // Idles 300 ms so the scroll and any loading it starts can settle.
        OldScreens.idleFor(300);
    }

    /** The name a picture row shows. */
    static String text(android.view.View row) {
        // Takes the row to be a ViewGroup whose second child is the name TextView; the first child
        // is the picture.
        return ((android.widget.TextView) ((android.view.ViewGroup) row).getChildAt(1)).getText().toString();
    }

    /** The detail's attendee worker (AttendeeRefreshThread) while it runs. */
    static Thread attendeeWorker() {
        // Scans every thread the JVM reports and returns the first live one whose class name ends
        // with AttendeeRefreshThread, or null if there is none.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.isAlive() && t.getClass().getName().endsWith("AttendeeRefreshThread")) return t;
        }
        return null;
    }
}
