package com.talsavan.telvara.event;

/**
 * Posted by a feed card's follow button: the card position, the author to follow, the card title
 * and the post id.
 */
public class SendingProgressEvent {
    public int position;
    public int userId;
    public String title;
    public int itemId;

    public SendingProgressEvent(int position, int userId, String title, int itemId) {
        this.position = position;
        this.userId = userId;
        this.title = title;
        this.itemId = itemId;
    }
}
