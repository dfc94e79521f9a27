/*
 * Holds one comment of a moment: its parsed data plus state used by the view. Java serialization
 * and Gson both skip transient fields, so replyTo, the toReply flag and the two listeners never
 * come from the server or go to it. setToReply and setLikeCount push their new values to the
 * listener a view registered, so a bound row updates without a reload.
 */
package com.bellenix.xunai.function.square.bean;

import com.bellenix.xunai.function.account.bean.UserInfo;
import com.whodm.devkit.recyclerview.ItemBean;

import observer.ObserverListener;

/**
 * A comment on a moment (type 1 text, 2 voice), maybe replying to another user.
 */
public class Comment implements ItemBean {
    private String momentId;
    private String commentId;
    private UserInfo fromUserInfo;
    private UserInfo toUserInfo;
    private CommentInfo commentInfo;
    private String humanTime;
    /**
     * commentType stays 1 unless the parsed data or setCommentType sets another value.
     */
    private int commentType = 1;
    private int likeCount;
    private boolean like;
    private boolean god;
    private transient Comment replyTo;
    private transient boolean toReply;
    private transient ObserverListener<Boolean> replyListener;
    private transient ObserverListener<Long> observerListener;

    public Comment() {
    }

    /**
     * Builds a comment locally; this constructor sets neither commentId nor commentType, so they
     * stay null and 1.
     */
    public Comment(String momentId, UserInfo from, UserInfo to, CommentInfo commentInfo, String humanTime, Comment replyTo) {
        this.momentId = momentId;
        this.fromUserInfo = from;
        this.toUserInfo = to;
        this.commentInfo = commentInfo;
        this.humanTime = humanTime;
        this.replyTo = replyTo;
    }

    public String getMomentId() {
        return momentId;
    }

    public String getCommentId() {
        return commentId;
    }

    public UserInfo getFromUserInfo() {
        return fromUserInfo;
    }

    public UserInfo getToUserInfo() {
        return toUserInfo;
    }

    public CommentInfo getCommentInfo() {
        return commentInfo;
    }

    public String getHumanTime() {
        return humanTime;
    }

    public Comment getReplyTo() {
        return replyTo;
    }

    public int getCommentType() {
        return commentType;
    }

    public void setCommentType(int commentType) {
        this.commentType = commentType;
    }

    public boolean isGod() {
        return god;
    }

    public boolean isToReply() {
        return toReply;
    }

    /** Tells the reply listener whether this comment is now the one replied to. */
    public void setToReply(boolean toReply) {
        this.toReply = toReply;
        // Only one listener of each kind is held: setting a new one replaces the old, and with
        // none set, the change is stored without telling anyone.
        if (replyListener != null) {
            replyListener.onChanged(toReply);
        }
    }

    public void setReplyListener(ObserverListener<Boolean> replyListener) {
        this.replyListener = replyListener;
    }

    public void setObserverListener(ObserverListener<Long> observerListener) {
        this.observerListener = observerListener;
    }

    public int getLikeCount() {
        return likeCount;
    }

    /** Tells the observer the new like count. */
    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
        if (observerListener != null) {
            // The count is widened to long for the listener, e.g. 12 is sent as 12L.
            observerListener.onChanged((long) likeCount);
        }
    }

    public boolean isLike() {
        return like;
    }

    public void setLike(boolean like) {
        // setLike tells no listener, so a view learns of the change only by reading isLike.
        this.like = like;
    }
}
