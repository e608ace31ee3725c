// Stand-in for the older version's backend data of the profile screens: the common tags it
// offers, each user's saved tags (the JSON array text the screen posts) and the school mailboxes
// that verification mails were sent to, and the school-system accounts sent for checking.
package com.talsavan.telvara.backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OldProfileStore {

    /** The tags the tag editor offers to pick from. */
    public final List<String> commonTags = new ArrayList<String>();
    /** userId -> the user's tags, as the JSON array text that was saved. */
    public final Map<Long, String> savedTags = new HashMap<Long, String>();
    /** userId -> the school mailbox an activation mail was sent to (edu_mail_verify). */
    public final Map<Long, String> eduMails = new HashMap<Long, String>();
    /** userId -> "schoolId:account" of the school-system accounts sent for checking (jiaowu_verify). */
    public final Map<Long, String> schoolAccounts = new HashMap<Long, String>();
    /** userId -> the profile fields the user saved (update_profile, name_verify, registration: province, city, birthday, height...). */
    public final Map<Long, Map<String, String>> fields = new HashMap<Long, Map<String, String>>();
    /** userId -> how often other users opened the user's homepage (user_homepage). */
    public final Map<Long, Integer> homepageVisits = new HashMap<Long, Integer>();

    /** userId -> the schools the user saved (submit_school), each as the fields posted, "id" the entry's id. */
    public final Map<Long, List<Map<String, String>>> schools = new HashMap<Long, List<Map<String, String>>>();

    /** The user's saved profile fields, made empty on first use. */
    public synchronized Map<String, String> fieldsOf(long userId) {
        if (!fields.containsKey(userId)) {
            fields.put(userId, new HashMap<String, String>());
        }
        return fields.get(userId);
    }
}
