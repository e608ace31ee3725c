// Stand-in for the app's own backend, storage of posts: what users publish (11001), with their
// likes and comments, the hot search keywords handed out with them (11049), and the share results
// the app reports (19010). Kept by a BackendStore (BackendStore.posts()); the command handlers of
// PostCommands read and write it, tests fill and check it through these methods.
package com.talsavan.telvara.backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PostStore {

    public static class Post {
        public int id;
        public int authorId;
        public int type;
        public String text;
        public int permit;
        public String location;
        public int moodIndex;
        public int topicId;
        public String topicName;
        public final List<String> imageKeys = new ArrayList<String>();
        /** {width, height} of each picture in imageKeys, as the publisher gave it ({0, 0}: not given). */
        public final List<int[]> imageSizes = new ArrayList<int[]>();
        public String mediaKey;
        /** A video's frame size, as its player lays it out. */
        public int mediaWidth;
        public int mediaHeight;
        /** An audio post's wave levels and length in seconds. */
        public String audioWave;
        public int audioDuration;
        public long addTime;
        public final Set<Integer> likers = new LinkedHashSet<Integer>();
        /** Times the post's video was played, as the players report them (11038). */
        public int plays;
        public final List<Comment> comments = new ArrayList<Comment>();
    }

    public static class Comment {
        public int id;
        public int postId;
        public int authorId;
        public int replyTo;
        public String text;
        public long addTime;
    }

    /** One share result as the app reports it (ShareUtil): what, how, where and with what result. */
    public static class ShareReport {
        public int userId;
        public String content;
        public int shareType;
        public int platform;
        /** 1 done, 2 failed, 3 cancelled. */
        public int result;
    }

    private final List<ShareReport> shareReports = new ArrayList<ShareReport>();
    private final Map<Integer, Post> posts = new LinkedHashMap<Integer, Post>();
    private int nextPostId = 5001;
    private int nextCommentId = 9001;
    private final List<String> hotKeywords = new ArrayList<String>();

    public synchronized void addShareReport(ShareReport report) {
        shareReports.add(report);
    }

    public synchronized List<ShareReport> shareReports() {
        return new ArrayList<ShareReport>(shareReports);
    }

    public synchronized void addHotKeyword(String keyword) {
        hotKeywords.add(keyword);
    }

    public synchronized List<String> hotKeywords() {
        return new ArrayList<String>(hotKeywords);
    }

    public synchronized Post add(int authorId, int type, String text) {
        Post p = new Post();
        p.id = nextPostId++;
        p.authorId = authorId;
        p.type = type;
        p.text = text;
        p.addTime = System.currentTimeMillis();
        posts.put(p.id, p);
        return p;
    }

    public synchronized Post post(int id) {
        return posts.get(id);
    }

    /** Deletes a post with its likes and comments. */
    public synchronized Post remove(int id) {
        return posts.remove(id);
    }

    /** All posts, oldest first. */
    public synchronized List<Post> all() {
        return new ArrayList<Post>(posts.values());
    }

    public synchronized List<Post> byAuthor(int authorId) {
        List<Post> l = new ArrayList<Post>();
        for (Post p : posts.values()) {
            if (p.authorId == authorId) l.add(p);
        }
        return l;
    }

    public synchronized Comment comment(Post p, int authorId, int replyTo, String text) {
        Comment c = new Comment();
        c.id = nextCommentId++;
        c.postId = p.id;
        c.authorId = authorId;
        c.replyTo = replyTo;
        c.text = text;
        c.addTime = System.currentTimeMillis();
        p.comments.add(c);
        return c;
    }
}
