/*
 * Builds a complete local backend from the command sets, then points the program's image uploads,
 * image URLs and ticket calls at it, and routes its old-protocol traffic through it as HTTP, HTTPS
 * and SOCKS proxy. It also grants every permission the manifest asks for, and can sign a stored
 * user in on the device through UserPrefs. The run loop creates one activity at a time, idles the
 * main looper so that background answers land, prints the visible view tree, and takes the next
 * explicit activity started as the next screen. The proxies are undone and the server stopped in a
 * finally block, so a failing screen still reaches that teardown.
 */
package com.talsavan.telvara;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talsavan.telvara.activity.TabHostShadows;
import com.talsavan.telvara.backend.AccountCommands;
import com.talsavan.telvara.backend.BackendServer;
import com.talsavan.telvara.backend.BackendStore;
import com.talsavan.telvara.backend.ChatCommands;
import com.talsavan.telvara.backend.ComposeCommands;
import com.talsavan.telvara.backend.DiscoverCommands;
import com.talsavan.telvara.backend.DiscoveryCommands;
import com.talsavan.telvara.backend.ExpressionCommands;
import com.talsavan.telvara.backend.FeedCommands;
import com.talsavan.telvara.backend.FriendCommands;
import com.talsavan.telvara.backend.FriendRequestCommands;
import com.talsavan.telvara.backend.GroupCommands;
import com.talsavan.telvara.backend.GuideCommands;
import com.talsavan.telvara.backend.MarkCommands;
import com.talsavan.telvara.backend.MatchCommands;
import com.talsavan.telvara.backend.NoticeCommands;
import com.talsavan.telvara.backend.OldProtocolCommands;
import com.talsavan.telvara.backend.OldProtocolSocks;
import com.talsavan.telvara.backend.OldProtocolStore;
import com.talsavan.telvara.backend.OldProtocolTls;
import com.talsavan.telvara.backend.PostCommands;
import com.talsavan.telvara.backend.ProfileCommands;
import com.talsavan.telvara.backend.RegisterCommands;
import com.talsavan.telvara.backend.RoomCommands;
import com.talsavan.telvara.backend.SearchCommands;
import com.talsavan.telvara.backend.ShareCommands;
import com.talsavan.telvara.backend.SocialCommands;
import com.talsavan.telvara.backend.StartCommands;
import com.talsavan.telvara.backend.TopicCommands;
import com.talsavan.telvara.backend.TopicsCommands;
import com.talsavan.telvara.backend.UploadCommands;
import com.talsavan.telvara.config.ServerUrls;
import com.talsavan.telvara.utility.ImageUploadUtil;
import com.telvara.tatalib.util.UserPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the program under Robolectric, its host (README: "Start the program"):
 * {@code mvn -B test -Dtest=ProgramStart [-Dstart.activity=<activity class>] [-Dstart.user=<nickname>]}.
 * It runs the backend replacement on this machine, points the program at it, creates the Application and
 * the activity as Android would (the launcher activity unless start.activity names another), prints what
 * the screen shows, and follows the screens it opens. With start.user, a user of that name is stored in the
 * backend and signed in on the device first, as a returning user. Not part of the test run (surefire's excludes).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabHostShadows.RealTabHost.class, TabHostShadows.RealTabSpec.class,
                TabHostShadows.RealTabActivity.class, TabHostShadows.ControllerLocalActivityManager.class})
public class ProgramStart {

    // Caps how many screens the run follows: a screen that keeps opening others ends the run after
    // the fourth, and the loop also ends early when a screen opens none.
    private static final int MAX_SCREENS = 4;

    @Test
    public void start() throws Exception {
        // every part of the backend replacement, as the program's jobs reach them
        UploadCommands.UploadHost uploadHost = new UploadCommands.UploadHost().start(0);
        // StartCommands goes in first and UploadCommands then adds the upload host; each install
        // returns a BackendServer, which is how these calls nest and chain.
        BackendServer server = UploadCommands.install(StartCommands.install(new BackendServer()), uploadHost);
        FeedCommands.install(server);
        AccountCommands.install(server);
        PostCommands.install(server);
        SearchCommands.install(server);
        SocialCommands.install(server);
        ShareCommands.install(server);
        DiscoverCommands.install(server);
        ChatCommands.install(server);
        GroupCommands.install(server);
        NoticeCommands.install(server);
        ExpressionCommands.install(server);
        MarkCommands.install(server);
        TopicCommands.install(server);
        TopicsCommands.install(server);
        ComposeCommands.install(server);
        RoomCommands.install(server);
        FriendCommands.install(server);
        FriendRequestCommands.install(server);
        ProfileCommands.install(server);
        GuideCommands.install(server);
        MatchCommands.install(server);
        DiscoveryCommands.install(server);
        RegisterCommands.install(server);
        // Started once the command sets above are in place; baseUrl is read only after this call.
        server.start(0);
        // Image uploads, and image URLs just below, go to the separate upload host rather than to
        // the main server.
        ImageUploadUtil.setUploadHost(uploadHost.hostPort());
        // The old-protocol store returned here is the one handed to the SOCKS proxy below, so that
        // proxy serves from the same data.
        OldProtocolStore oldStore = OldProtocolCommands.install(server);
        ServerUrls.setImage(uploadHost.imageBase());
        OldProtocolCommands.install(server);
        // From here the server also serves as the program's HTTP, HTTPS and SOCKS proxy for the
        // old protocol; the finally block undoes these three in reverse order.
        OldProtocolCommands.useAsProxy(server);
        OldProtocolTls.useAsHttpsProxy(server);
        OldProtocolSocks.useAsSocksProxy(server, oldStore);
        ServerUrls.setServer(server.baseUrl());
        // The ticket API gets the same server, under the /ticket path.
        kokozu.TicketAPI.setServiceUrl(server.baseUrl() + "/ticket");
        // the host plays no media: a clip or a sound lasts a second
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // as a user who granted what the manifest asks for
        android.app.Application app = RuntimeEnvironment.getApplication();
        // requestedPermissions is null when the manifest asks for none, hence the check below.
        String[] permissions = app.getPackageManager().getPackageInfo(app.getPackageName(),
                android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions;
        if (permissions != null) {
            shadowOf(app).grantPermissions(permissions);
        }
        // An empty property, the default, skips this block, so the program starts with no user
        // stored or signed in.
        String nickname = System.getProperty("start.user", "");
        if (!nickname.isEmpty()) {
            // The avatar path is made from the nickname's hashCode: a nickname of "a" (hash 97)
            // gives avatar/97.jpg. The phone number is the same on every run.
            BackendStore.User user = server.store().addUser("86", "13800000000", nickname, "avatar/" + nickname.hashCode() + ".jpg");
            UserPrefs.setUserId(RuntimeEnvironment.getApplication(), user.id);
            // signIn yields the key that requests carry; it is stored as the user key and, below,
            // as the login token too.
            String key = server.store().signIn(user);
            UserPrefs.setUserKey(RuntimeEnvironment.getApplication(), key);
            // the login token that the sign-in (10003) stores with the key: the 190xx requests send it
            UserPrefs.setLoginToken(RuntimeEnvironment.getApplication(), key);
            // a returning user: basic info given, this version started before
            UserPrefs.putBoolean(app, "infoCompleted", true);
            // The preference key here is the version name that AppHelper reports, and it is stored
            // as false.
            UserPrefs.putBoolean(app, com.talsavan.telvara.utility.AppHelper.getVersionName(app), false);
        }
        try {
            // The first intent is explicit, built from the resolved class, so its component is
            // never null.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), activityClass());
            // Each pass shows one screen; the loop stops once settle finds no next screen or
            // MAX_SCREENS screens have been shown.
            for (int screen = 0; intent != null && screen < MAX_SCREENS; screen++) {
                // setup() takes the activity through create, start and resume and makes it
                // visible, as the system would.
                Activity activity = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
                // Window focus is delivered by hand, so code that waits for focus runs as it would
                // on a device.
                activity.onWindowFocusChanged(true);
                // Settling comes before printing, so the printed tree includes whatever the
                // screen's answered requests filled in.
                Intent next = settle(activity);
                System.out.println("== " + activity.getClass().getName());
                print(activity.getWindow().getDecorView(), "  ");
                intent = next;
            }
        } finally {
            // Undone in the reverse order of setup, then the server stops; this runs whether a
            // screen failed or not.
            OldProtocolSocks.stopUsingAsSocksProxy();
            OldProtocolTls.stopUsingAsHttpsProxy();
            OldProtocolCommands.stopUsingAsProxy();
            server.stop();
        }
    }

    /** The activity that start.activity names, else the launcher that the manifest declares. */
    private static Class<? extends Activity> activityClass() throws ClassNotFoundException {
        // An empty property means the manifest decides.
        String name = System.getProperty("start.activity", "");
        if (name.isEmpty()) {
            // Limiting the query to this package keeps other apps' launchers out; when several
            // match, the first one returned is used.
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager()
                    .queryIntentActivities(main, 0);
            if (launchers.isEmpty()) {
                throw new IllegalStateException("no launcher activity: name one with -Dstart.activity=");
            }
            name = launchers.get(0).activityInfo.name;
        }
        // asSubclass throws ClassCastException when the named class is not an Activity.
        return Class.forName(name).asSubclass(Activity.class);
    }

    private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        // The intent is always explicit here: the first one is built from a class, and settle
        // returns only intents that have a component.
        return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
    }

    /** Lets the screen's requests come back (they run on pool threads); returns the screen it opens, if any. */
    private static Intent settle(Activity activity) throws InterruptedException {
        // Up to 120 rounds of idling and then sleeping 25 ms, about 3 s in all; the sleep lets
        // pool threads post their answers, and the idle runs them on the main looper.
        for (int i = 0; i < 120; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // getNextStartedActivity removes the intent it returns, so an implicit intent with no
            // component is dropped and the wait goes on.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                return next;
            }
            Thread.sleep(25);
        }
        // Null ends the screen chain in start.
        return null;
    }

    private static void print(View view, String indent) {
        // INVISIBLE and GONE views are both skipped, together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // An id of 0 or below (NO_ID is -1) gets no name; an id with no resource entry comes back
        // empty from idName.
        String id = view.getId() > 0 ? idName(view) : "";
        // A text view that holds text prints its class, id name and text; any other view prints
        // only when it has an id name.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + id + ": " + ((TextView) view).getText());
        } else if (!id.isEmpty()) {
            System.out.println(indent + view.getClass().getSimpleName() + id);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Children are indented one step more only under a named view: an unnamed
                // FrameLayout adds no level, so its children print at its own indent.
                print(group.getChildAt(i), id.isEmpty() ? indent : indent + "  ");
            }
        }
    }

    private static String idName(View view) {
        try {
            return " #" + view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }
}
