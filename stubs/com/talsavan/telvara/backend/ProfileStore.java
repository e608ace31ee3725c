// Stand-in for the profile storage of the app's own backend: what users set on their own profile
// (background, birthday, signature, hometown, location, love state, album), the aliases they give others, the official
// backgrounds offered, and the QR cards handed out, as ProfileCommands reads and writes them.
package com.talsavan.telvara.backend;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProfileStore {

    public static class Profile {
        public String background = "";
        public String birthday = "";
        public String intro = "";
        public String hometownProvince = "";
        public String hometownCity = "";
        /** Where the user lives now. */
        public String locationProvince = "";
        public String locationCity = "";
        /** 1, 2 or -1 as the love state picker gives it; 0 until set. */
        public int loveState;
        /** Album photos: id → image key, oldest first. */
        public final Map<Integer, String> album = new java.util.LinkedHashMap<Integer, String>();
        /** Hobbies (music 1, movie 2, book 3 by category), as UserProtocol.HobbyItem. */
        public final List<Object> hobbies = new ArrayList<Object>();
        /** School (type 1) and company (type 2) entries added (10049), as SubmitEducationRequest.Params; the id is the index + 1. */
        public final List<Object> educations = new ArrayList<Object>();
        /** Verification requests sent for school and company entries (10007), as TrackRequest.TrackBody. */
        public final List<Object> verifications = new ArrayList<Object>();
        /** Aliases this user gave others, by their id. */
        public final Map<Integer, String> aliases = new HashMap<Integer, String>();
    }

    private final Map<Integer, Profile> profiles = new HashMap<Integer, Profile>();
    /** Hobbies one can search and add (11022), as FeedProto.FavouriteItem (extra: JSON with name, author, coverUrl). */
    public final List<Object> hobbyCatalog = new ArrayList<Object>();
    /** School names suggested while one types a school (10051 index 1), in order. */
    public final List<String> schoolNames = new ArrayList<String>();
    /** Official background image keys (11023), in order. */
    public final List<String> officialBackgrounds = new ArrayList<String>();
    /** Content of each QR card handed out (19006) → {source type, id}. */
    private final Map<String, int[]> qrCodes = new HashMap<String, int[]>();
    private final SecureRandom random = new SecureRandom();
    private int nextPhotoId = 1;

    public synchronized int addPhoto(int userId, String key) {
        int id = nextPhotoId++;
        of(userId).album.put(id, key);
        return id;
    }

    public synchronized Profile of(int userId) {
        Profile p = profiles.get(userId);
        if (p == null) {
            p = new Profile();
            profiles.put(userId, p);
        }
        return p;
    }

    /** The content of the QR card for a user (type 1) or group (type 2), made once. */
    public synchronized String qrContent(int type, int id) {
        for (Map.Entry<String, int[]> e : qrCodes.entrySet()) {
            if (e.getValue()[0] == type && e.getValue()[1] == id) {
                return e.getKey();
            }
        }
        String content = com.avoscloud.leanchatlib.utils.Constants.PROD_QR_CODE_DOMAIN + Long.toHexString(random.nextLong());
        qrCodes.put(content, new int[] { type, id });
        return content;
    }

    /** {source type, id} of a scanned QR content, or null when this backend did not hand it out. */
    public synchronized int[] resolveQr(String content) {
        return qrCodes.get(content);
    }
}
