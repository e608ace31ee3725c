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
    /** A local recording started to play, so other audio must stop. */
    public static final int TYPE_LOCAL_START = 5;
    /** The audio recorder opened. */
    public static final int TYPE_RECORD = 6;

    /** The system took the audio focus away. */
    public static final int AUDIO_FOCUS_LOST = 7;
    public static final int CHAT_CLOSED = 8;
    public static final int VIDEO_START = 9;
    public static final int VIDEO_STOP = 10;
    public static final int VOICE_ON = 11;
    public static final int VOICE_OFF = 12;
    public static final int RECORD_OPEN = 13;
    public static final int RECORD_CLOSE = 14;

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
