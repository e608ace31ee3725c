package com.talsavan.telvara.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.talsavan.telvara.backend.AccountCommands;
import com.talsavan.telvara.backend.BackendServer;
import com.talsavan.telvara.backend.BackendStore;
import com.talsavan.telvara.backend.ChatCommands;
import com.talsavan.telvara.backend.MatchCommands;
import com.talsavan.telvara.backend.ProfileCommands;
import com.talsavan.telvara.backend.StartCommands;
import com.talsavan.telvara.backend.UploadCommands;
import com.talsavan.telvara.utility.AppHelper;
import com.talsavan.telvara.utility.RemoteRequests;
import com.telvara.tatalib.util.UserPrefs;

import org.robolectric.RuntimeEnvironment;

/** The backend and the signed-in device for the match, DIY card, rematch and light-wave tests. */
final class MatchScreens {
    private MatchScreens() {
    }

    /** The backend parts these screens reach (profile, switches, chats, uploads and matching). */
    static BackendServer backend(UploadCommands.UploadHost uploadHost) throws Exception {
        BackendServer server = UploadCommands.install(StartCommands.install(new BackendServer()), uploadHost);
        AccountCommands.install(server);
        ChatCommands.install(server);
        ProfileCommands.install(server);
        return MatchCommands.install(server).start(0);
    }

    /** Signs the user in on this device, which then syncs its profile as a signed-in device does. */
    static void signInAndSync(BackendStore store, BackendStore.User me) throws Exception {
        UserPrefs.setUserId(RuntimeEnvironment.getApplication(), me.id);
        UserPrefs.setUserKey(RuntimeEnvironment.getApplication(), store.signIn(me));
        RemoteRequests.syncProfile(RuntimeEnvironment.getApplication(), null);
        ProfileScreens.waitFor(() -> AppHelper.getUserCache().getBytes("profile_info") != null);
    }

    /** The next screen of this class that the activity starts (waiting up to twenty seconds), or null. */
    static Intent nextStarted(Activity activity, Class<? extends Activity> screen) throws Exception {
        Intent[] found = new Intent[1];
        ProfileScreens.waitFor(() -> {
            Intent next;
            while (found[0] == null && (next = shadowOf(activity).getNextStartedActivity()) != null) {
                if (screen.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }
}
