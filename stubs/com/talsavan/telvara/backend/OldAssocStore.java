// Stand-in for the older version's backend, associations part: the associations ("sig") with
// their members, admins and pending join requests, which OldAssocCommands answers from.
package com.talsavan.telvara.backend;

import com.talsavan.telvara.backend.OldProtocolStore.OldUser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OldAssocStore {

    public static class Association {
        public long id;
        public String name;
        public String description = "";
        /** The cover picture's path on the image host ("" for none) and the association's tags. */
        public String coverUrl = "";
        public final List<String> tags = new ArrayList<String>();
        public final List<OldUser> members = new ArrayList<OldUser>();
        public final List<OldUser> admins = new ArrayList<OldUser>();
        public final List<OldUser> applicants = new ArrayList<OldUser>();
        /** The reason each applicant gave, by user id. */
        public final Map<Long, String> reasons = new LinkedHashMap<Long, String>();
        /** The events posted in the association, each as the form it was created with. */
        public final List<Map<String, String>> events = new ArrayList<Map<String, String>>();
        /** The votes started in the association, each as the form it was sent with. */
        public final List<Map<String, String>> votes = new ArrayList<Map<String, String>>();
        /** The times (seconds since 1970) each member checked in, by user id. */
        public final Map<Long, List<Long>> checkIns = new LinkedHashMap<Long, List<Long>>();
        /** The category (an id of OldAssocStore.categories) and state (3 open, 0 under review). */
        public int category;
        public int state = 3;
        /** The association's news, newest last: each with "userId", "content" and "time" (ms; set when first listed). */
        public final List<Map<String, String>> news = new ArrayList<Map<String, String>>();
    }

    /** Who liked each association post, by the post's id (sig_activity_id). */
    public final Map<String, List<OldUser>> newsLikes = new LinkedHashMap<String, List<OldUser>>();

    /** The association categories, by id. */
    public final Map<Integer, String> categories = new LinkedHashMap<Integer, String>();

    private final Map<Long, Association> associations = new LinkedHashMap<Long, Association>();
    private long nextId = 301;

    public synchronized Association add(String name) {
        Association a = new Association();
        a.id = nextId++;
        a.name = name;
        associations.put(a.id, a);
        return a;
    }

    /** Takes an association away (a creation request that was withdrawn). */
    public synchronized void remove(Association a) {
        associations.remove(a.id);
    }

    public synchronized Association get(String id) {
        try {
            return id == null ? null : associations.get(Long.parseLong(id));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Every association, in the order they were added. */
    public synchronized List<Association> all() {
        return new ArrayList<Association>(associations.values());
    }
}
