// Stand-in for the older version's backend, chat homepage part: the form post under
// /index.php/mobile/data/ for another user's page opened from a chat (user_info: userid the user,
// currentUserId the viewer). It is the same page as user_homepage asked for by userid, answered
// the same way (details, tags, photos, associations, visits) from the OldProtocolStore.
package com.talsavan.telvara.backend;

import org.json.JSONException;

import java.util.Map;

public class OldChatHomepageCommands {

    /** The answer for user_info, or null when the name is another one. */
    static Object answer(OldProtocolStore store, String name, Map<String, String> form) throws JSONException {
        if (!"user_info".equals(name)) {
            return null;
        }
        return OldFriendHomepageCommands.answer(store, "user_homepage", form);
    }
}
