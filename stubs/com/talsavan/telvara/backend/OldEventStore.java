// Stand-in for the older version's event and forum backend data (the py/api hosts' /event/... and
// /forum/... calls): events with their owner, attendees, likes and comments; forum channels and
// their threads; the feedback and reports posted to insertAdv.
package com.talsavan.telvara.backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OldEventStore {

    public static class Person {
        public long id;
        public String username = "";
        public String nickname = "";
        public String avatar = "";
        public int sex = 1;
        public boolean attended;
        public boolean liked;
        /** Who sent the sign-up that brought this person (0: the person alone); one sign-up's people go together. */
        public long signedUpBy;
    }

    public static class Comment {
        public long pk;
        public long eventId;
        public String post;
        public long timestamp;
        public long createdById;
        public String createdByName = "";
        public String createdByAvatar = "";
        public long replyTo;
        public String replyToName = "";
        /** The addresses of its pictures (among activityImages). */
        public final List<String> albums = new ArrayList<String>();
    }

    public static class Event {
        public long pk;
        public String city;
        public String title;
        public String body = "";
        public String category = "其他";
        public String address = "";
        public String detailPlace = "";
        public String poster = "";
        public String geo = "0,0";
        public long beginTime;
        public long createdAt;
        public int status;
        public int numLimit = 10;
        public int numLikes;
        public Person owner;
        public final List<Person> attendees = new ArrayList<Person>();
        public final List<Comment> comments = new ArrayList<Comment>();
        /** The friends the owner invited when creating it (user ids). */
        public final List<Long> invited = new ArrayList<Long>();
        /** The users who published it to their own events (event/publish/). */
        public final List<Long> publishedBy = new ArrayList<Long>();
        public boolean deleted;
    }

    public static class Forum {
        public long id;
        public String name;
        public String desc = "";
        public int unreadCount;
    }

    public static class Thread {
        public long pk;
        public String forumName;
        public String topicName = "";
        public String title;
        public String body = "";
        public String imageset;
        public long createdById;
        public String createdByName = "";
        public int numPosts;
        public int numLikes;
        public long lastModified;
    }

    /** The cities that have events, as the city list offers them. */
    public final List<String> cities = new ArrayList<String>();
    public final List<Thread> threads = new ArrayList<Thread>();
    public final Map<Long, Event> events = new LinkedHashMap<Long, Event>();
    public final List<Forum> forums = new ArrayList<Forum>();
    /** The form fields of each insertAdv post (feedback and reports), oldest first. */
    public final List<Map<String, String>> feedback = new ArrayList<Map<String, String>>();
    /** The form fields of each event or forum report, with "kind" (event or forum), oldest first. */
    public final List<Map<String, String>> reports = new ArrayList<Map<String, String>>();
    /** The form fields of each reported share (phone_share), and the candy a share earns (the server's choice). */
    public final List<Map<String, String>> shares = new ArrayList<Map<String, String>>();
    public int shareAward = 1;
    /** An article of the love-guide blog's RSS feed (newest first in blogPosts). */
    public static class BlogPost {
        public String title;
        public String link;
        public String pubDate = "";
    }

    public final List<BlogPost> blogPosts = new ArrayList<BlogPost>();

    public synchronized BlogPost addBlogPost(String title, String link) {
        BlogPost b = new BlogPost();
        b.title = title;
        b.link = link;
        blogPosts.add(0, b);
        return b;
    }

    /** The movie-ticket service's data (answered to kokozu.TicketAPI): its cities, films on and cinemas. */
    public static class MovieCity {
        public int id;
        public String name;
    }

    /** A film on in a city. */
    public static class Film {
        public int cityId;
        public String movieId;
        public String name;
        public String poster = "";
    }

    /** A cinema of a city that shows a film. */
    public static class Cinema {
        public int cityId;
        public String movieId;
        public String cinemaId;
        public String name;
        public String address = "";
        public String district = "";
    }

    public final List<MovieCity> movieCities = new ArrayList<MovieCity>();
    public final List<Film> films = new ArrayList<Film>();
    public final List<Cinema> cinemas = new ArrayList<Cinema>();

    public synchronized MovieCity addMovieCity(int id, String name) {
        MovieCity c = new MovieCity();
        c.id = id;
        c.name = name;
        movieCities.add(c);
        return c;
    }

    public synchronized Film addFilm(int cityId, String movieId, String name) {
        Film f = new Film();
        f.cityId = cityId;
        f.movieId = movieId;
        f.name = name;
        films.add(f);
        return f;
    }

    public synchronized Cinema addCinema(Film showing, String cinemaId, String name, String address, String district) {
        Cinema c = new Cinema();
        c.cityId = showing.cityId;
        c.movieId = showing.movieId;
        c.cinemaId = cinemaId;
        c.name = name;
        c.address = address;
        c.district = district;
        cinemas.add(c);
        return c;
    }

    /** The addresses given to the pictures uploaded for events (image/activity_upload), oldest first: a picture's pk is its place here plus one. */
    public final List<String> activityImages = new ArrayList<String>();

    /** The goods bought (buy): the form's userid and goodid of each purchase, oldest first. */
    public final List<Map<String, String>> purchases = new ArrayList<Map<String, String>>();
    /** Notices waiting for a user who was offline: each is the push's "message" fields with its time. */
    public static class OfflineNotice {
        public long id;
        public long userId;
        public long time;
        public final Map<String, Object> message = new LinkedHashMap<String, Object>();
    }

    public final List<OfflineNotice> offline = new ArrayList<OfflineNotice>();

    /** A post (reply) in a forum thread; ancestorId is the post it answers, or null for a floor of its own. */
    public static class ForumPost {
        public long pk;
        public long threadPk;
        public String ancestorId;
        public String body = "";
        public String imageset;
        public String replyTo;
        public long postedById;
        public String postedByName = "";
        public long postedAt;
        public final java.util.Set<Long> likedBy = new java.util.HashSet<Long>();
    }

    /** The posts of all threads, oldest first (a thread's first post is its body). */
    public final List<ForumPost> posts = new ArrayList<ForumPost>();

    /** The pictures uploaded for forum posts (image/upload/): a picture's pk is its place here plus one. */
    public final List<byte[]> forumImages = new ArrayList<byte[]>();

    public synchronized ForumPost addPost(Thread t, Person by, String body, String ancestorId) {
        ForumPost fp = new ForumPost();
        fp.pk = nextId++;
        fp.threadPk = t.pk;
        fp.body = body == null ? "" : body;
        fp.ancestorId = ancestorId;
        fp.postedById = by.id;
        fp.postedByName = by.nickname;
        fp.postedAt = System.currentTimeMillis() / 1000;
        posts.add(fp);
        if (ancestorId == null) t.numPosts++;
        return fp;
    }
    private long nextId = 501;

    public static Person person(long id, String nickname) {
        Person p = new Person();
        p.id = id;
        p.username = nickname;
        p.nickname = nickname;
        return p;
    }

    /** Adds an event in a city; begin time in seconds. */
    public synchronized Event addEvent(String city, String title, Person owner, long beginTime) {
        Event e = new Event();
        e.pk = nextId++;
        e.city = city;
        e.title = title;
        e.owner = owner;
        e.beginTime = beginTime;
        e.createdAt = System.currentTimeMillis() / 1000 - events.size();
        events.put(e.pk, e);
        return e;
    }

    public synchronized Comment addComment(Event e, Person by, String text) {
        Comment c = new Comment();
        c.pk = nextId++;
        c.eventId = e.pk;
        c.post = text;
        c.timestamp = System.currentTimeMillis() / 1000;
        c.createdById = by.id;
        c.createdByName = by.nickname;
        e.comments.add(c);
        return c;
    }

    public synchronized Forum addForum(String name, String desc) {
        Forum f = new Forum();
        f.id = nextId++;
        f.name = name;
        f.desc = desc;
        forums.add(f);
        return f;
    }

    public synchronized Thread addThread(String forumName, Person by, String title, String body) {
        Thread t = new Thread();
        t.pk = nextId++;
        t.forumName = forumName;
        t.title = title;
        t.body = body;
        t.createdById = by.id;
        t.createdByName = by.nickname;
        t.lastModified = System.currentTimeMillis() / 1000;
        threads.add(0, t);
        addPost(t, by, body, null).pk = t.pk; // the first post carries the thread's body
        t.numPosts = 0;
        return t;
    }

    public synchronized OfflineNotice addOffline(long userId, long time) {
        OfflineNotice n = new OfflineNotice();
        n.id = nextId++;
        n.userId = userId;
        n.time = time;
        offline.add(n);
        notifyAll();
        return n;
    }

    /**
     * The live channel (NotificationCenterService's socket): waits up to waitMillis for a notice of the
     * user, hands the first one over (it leaves the queue), or returns null.
     */
    public synchronized OfflineNotice takeNotice(long userId, long waitMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + waitMillis;
        while (true) {
            for (OfflineNotice n : offline) {
                if (n.userId == userId) {
                    offline.remove(n);
                    return n;
                }
            }
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                return null;
            }
            wait(left);
        }
    }

    public synchronized Event event(long pk) {
        Event e = events.get(pk);
        return e == null || e.deleted ? null : e;
    }
}
