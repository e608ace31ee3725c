package com.telvara.tatalib.audio;

/**
 * Posted on EventBus when a sound starts or stops somewhere, so other players and the playing-audio
 * bar can react. type is one of the constants here. A START event of a feed audio also carries
 * what the bar shows: the author's avatar and name, the text, the audio's URL and id, and the
 * author's user id.
 */
public class AudioEvent {
    /** A chat voice message started playing. */
    public static final int STATE_PLAY = 101;
    /** A chat voice message finished or was stopped. */
    public static final int STATE_FINISH = 102;

    /** A feed audio started playing (with its data). */
    public static final int START = 1;
    /** The playing audio was paused. */
    public static final int PAUSE = 2;
    /** The paused audio goes on. */
    public static final int GO_ON = 3;
    /** The playing audio was stopped and cleared. */
    public static final int STOP = 4;
    public static final int RESUME = GO_ON;
    public static final int PLAY = START;

    public static final int TYPE_START = START;
    public static final int TYPE_PAUSE = PAUSE;
    public static final int TYPE_GO_ON = GO_ON;
    public static final int TYPE_STOP = STOP;
    // What other sounds mean for the feed audio: they pause it while they play and let it go on
    // afterwards; a local recording playing stops it.
    /** A local recording started to play. */
    public static final int TYPE_LOCAL_START = STOP;
    /** The audio recorder opened. */
    public static final int TYPE_RECORD = PAUSE;
    /** The system took the audio focus away. */
    public static final int AUDIO_FOCUS_LOST = PAUSE;
    public static final int VIDEO_START = PAUSE;
    public static final int VIDEO_STOP = GO_ON;
    /** A video's sound was switched on or off. */
    public static final int VOICE_ON = PAUSE;
    public static final int VOICE_OFF = GO_ON;
    public static final int RECORD_OPEN = PAUSE;
    public static final int RECORD_CLOSE = GO_ON;
    /** The chat screen closed (its voice messages stopped). */
    public static final int CHAT_CLOSED = 8;

    private final int type;
    private String avatarUrl;
    private String username;
    private String content;
    private String audioUrl;
    private int audioId;
    private int userId;

    public AudioEvent(int type) {
        this.type = type;
    }

    public AudioEvent(int type, String avatarUrl, String username, String content, String audioUrl, int audioId, int userId) {
        this.type = type;
        this.avatarUrl = avatarUrl;
        this.username = username;
        this.content = content;
        this.audioUrl = audioUrl;
        this.audioId = audioId;
        this.userId = userId;
    }

    public int getType() {
        return type;
    }

    public int getState() {
        return type;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getUsername() {
        return username;
    }

    public String getContent() {
        return content;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public int getAudioId() {
        return audioId;
    }

    public int getUserId() {
        return userId;
    }
}
