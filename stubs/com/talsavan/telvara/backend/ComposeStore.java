// Stand-in for the app's own backend, part: what the composer looks up. Topics a post can be
// labelled with (searched by 11002, created by 11024) and the places a post can be tagged with
// (searched by 19019), in the order they were added; the sticker groups offered for a photo
// activity (14008).
package com.talsavan.telvara.backend;

import java.util.ArrayList;
import java.util.List;

public class ComposeStore {
    public static class Topic {
        public int id;
        public String name;
        public int creatorId;
    }

    public static class Place {
        public String name;
        public String description;
    }

    public static class StickerGroup {
        public String name;
        public final List<String> imageUrls = new ArrayList<String>();
    }

    private final java.util.Map<Integer, List<StickerGroup>> stickers = new java.util.HashMap<Integer, List<StickerGroup>>();
    private final List<Topic> topics = new ArrayList<Topic>();
    private final List<Place> places = new ArrayList<Place>();
    private int nextTopicId = 501;

    public synchronized Topic addTopic(String name, int creatorId) {
        Topic t = new Topic();
        t.id = nextTopicId++;
        t.name = name;
        t.creatorId = creatorId;
        topics.add(t);
        return t;
    }

    public synchronized Topic topic(String name) {
        for (Topic t : topics) {
            if (t.name.equals(name)) return t;
        }
        return null;
    }

    /** The topics whose name contains text (all for an empty text). */
    public synchronized List<Topic> searchTopics(String text) {
        List<Topic> hits = new ArrayList<Topic>();
        for (Topic t : topics) {
            if (text == null || t.name.contains(text)) hits.add(t);
        }
        return hits;
    }

    public synchronized Place addPlace(String name, String description) {
        Place p = new Place();
        p.name = name;
        p.description = description;
        places.add(p);
        return p;
    }

    /** The places whose name or description contains keyword (all for an empty keyword). */
    public synchronized List<Place> searchPlaces(String keyword) {
        List<Place> hits = new ArrayList<Place>();
        for (Place p : places) {
            if (keyword == null || keyword.length() == 0 || p.name.contains(keyword)
                    || (p.description != null && p.description.contains(keyword))) {
                hits.add(p);
            }
        }
        return hits;
    }

    public synchronized StickerGroup addStickerGroup(int activityId, String name, String... imageUrls) {
        StickerGroup g = new StickerGroup();
        g.name = name;
        g.imageUrls.addAll(java.util.Arrays.asList(imageUrls));
        if (!stickers.containsKey(activityId)) stickers.put(activityId, new ArrayList<StickerGroup>());
        stickers.get(activityId).add(g);
        return g;
    }

    public synchronized List<StickerGroup> stickerGroups(int activityId) {
        List<StickerGroup> groups = stickers.get(activityId);
        return groups == null ? new ArrayList<StickerGroup>() : new ArrayList<StickerGroup>(groups);
    }
}
