/*
 * Serializable payload for a like on a comment: the comment body, the time it was added and a
 * target id. The fields are package-private, so code in this package can also set them without the
 * setters.
 */
package com.talsavan.telvara.model;

import java.io.Serializable;

public class CommentLikeExtra implements Serializable {
    String comment_body;
    int comment_addtime;
    int target_id;

    public String getComment_body() {
        return comment_body;
    }

    public void setComment_body(String comment_body) {
        this.comment_body = comment_body;
    }

    public int getComment_addtime() {
        return comment_addtime;
    }

    public void setComment_addtime(int comment_addtime) {
        this.comment_addtime = comment_addtime;
    }

    public int getTarget_id() {
        return target_id;
    }

    public void setTarget_id(int target_id) {
        this.target_id = target_id;
    }
}
