/*
 * Holds the like state the server returns, together with the moment and comment ids the caller
 * needs to find which comment to update.
 */
package com.bellenix.xunai.function.square.bean;

/** The server's like state of a comment after a like or unlike. */
public class CommentLike {
    private boolean like;
    private String momentId;
    private String commentId;

    public boolean isLike() {
        return like;
    }

    public String getMomentId() {
        return momentId;
    }

    public String getCommentId() {
        return commentId;
    }
}
