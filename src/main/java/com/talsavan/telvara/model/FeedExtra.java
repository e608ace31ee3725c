/*
 * Serializable extra data for a feed comment: the user being replied to, that user's earlier
 * comment text, and the target content. getTargetUser converts the reply-to BasicUser into a
 * UserProtocol.UserInfo.
 */
package com.talsavan.telvara.model;

import com.telvara.proto.user.UserProtocol;

import java.io.Serializable;

public class FeedExtra implements Serializable {
    private BasicUser reply_to_briefuser;
    private String reply_body;          //被回复的人之前的评论
    private TargetContentInfo target_content_info;     //评论的目标

    public String getReply_body() {
        return reply_body;
    }

    public void setReply_body(String reply_body) {
        this.reply_body = reply_body;
    }

    public BasicUser getReply_to_briefuser() {
        return reply_to_briefuser;
    }

    /**
     * Always returns a new UserInfo. When reply_to_briefuser is null, the result has all fields at
     * their defaults rather than being null, so callers never receive null here.
     */
    public UserProtocol.UserInfo getTargetUser() {
        UserProtocol.UserInfo targetUser = new UserProtocol.UserInfo();
        if (reply_to_briefuser != null) {
            targetUser.sex = reply_to_briefuser.getSex();
            targetUser.userId = reply_to_briefuser.getUserid();
            targetUser.nickname = reply_to_briefuser.getNickname();
            targetUser.realName = reply_to_briefuser.getRealname();
            targetUser.university = reply_to_briefuser.getUniversity();
            targetUser.avatarUrl = reply_to_briefuser.getAvatarurl();
        }
        return targetUser;
    }

    public void setReply_to_briefuser(BasicUser reply_to_briefuser) {
        this.reply_to_briefuser = reply_to_briefuser;
    }

    public TargetContentInfo getTarget_content_info() {
        return target_content_info;
    }

    public void setTarget_content_info(TargetContentInfo target_content_info) {
        this.target_content_info = target_content_info;
    }

}
