// Stand-in for the app's own backend, expression service: the public expression library (each
// expression with an id, a name, tags and an image url), in the order it was added, and the pictures
// users uploaded as expressions (by file hash; a private one stays out of the search).
package com.talsavan.telvara.backend;

import com.telvara.proto.face.FaceProto.FaceGroup.ExpressionItem;

import java.util.ArrayList;
import java.util.List;

public class ExpressionStore {
    private final List<ExpressionItem> library = new ArrayList<ExpressionItem>();
    private int nextId = 1;

    public synchronized ExpressionItem add(String name, String url, String... tags) {
        ExpressionItem item = new ExpressionItem();
        item.id = "face-" + (nextId++);
        item.name = name;
        item.url = url;
        item.tags = tags;
        library.add(item);
        return item;
    }

    /** The file hash of each uploaded picture → its face; private faces (kept out of the search). */
    private final java.util.Map<String, ExpressionItem> uploaded = new java.util.HashMap<String, ExpressionItem>();
    private final java.util.Set<String> hidden = new java.util.HashSet<String>();

    /** A picture a user uploaded (its url, the file's hash), public or private, with the user's tag. */
    public synchronized ExpressionItem upload(int userId, String url, String hash, boolean isPublic, String tag) {
        ExpressionItem item = isPublic ? add("", url, tag) : add("", url);
        if (!isPublic) hidden.add(item.id);
        uploaded.put(hash, item);
        mine(userId).put(item.id, tag);
        return item;
    }

    /** The face uploaded from a file with this hash, or null. */
    public synchronized ExpressionItem uploaded(String hash) {
        return uploaded.get(hash);
    }

    /** Each user's own expressions: face id → the user's own tag ("" for none), in the order collected. */
    private final java.util.Map<Integer, java.util.Map<String, String>> mine = new java.util.HashMap<Integer, java.util.Map<String, String>>();

    public synchronized ExpressionItem find(String faceId) {
        for (ExpressionItem it : library) {
            if (it.id.equals(faceId)) {
                return it;
            }
        }
        return null;
    }

    /** The user's own expressions, face id → own tag. */
    public synchronized java.util.Map<String, String> mine(int userId) {
        java.util.Map<String, String> m = mine.get(userId);
        if (m == null) {
            m = new java.util.LinkedHashMap<String, String>();
            mine.put(userId, m);
        }
        return m;
    }

    /**
     * Page pageNo (from 1) of pageSize expressions whose name or a tag contains keyword (all for
     * an empty keyword), newest first.
     */
    public synchronized List<ExpressionItem> search(String keyword, int pageNo, int pageSize) {
        List<ExpressionItem> hits = new ArrayList<ExpressionItem>();
        for (int i = library.size() - 1; i >= 0; i--) {
            ExpressionItem it = library.get(i);
            if (matches(it, keyword) && !hidden.contains(it.id)) {
                hits.add(it);
            }
        }
        int from = Math.max(0, (pageNo - 1) * pageSize);
        if (from >= hits.size()) {
            return new ArrayList<ExpressionItem>();
        }
        return new ArrayList<ExpressionItem>(hits.subList(from, Math.min(hits.size(), from + pageSize)));
    }

    private static boolean matches(ExpressionItem it, String keyword) {
        if (keyword == null || keyword.trim().length() == 0) {
            return true;
        }
        String k = keyword.trim();
        if (it.name != null && it.name.contains(k)) {
            return true;
        }
        for (String tag : it.tags) {
            if (tag.contains(k)) {
                return true;
            }
        }
        return false;
    }
}
