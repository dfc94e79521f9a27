/*
 * Wraps the single comment an answer carries back after posting.
 */
package com.bellenix.xunai.function.square.bean;

/** The comment the server made of a post. */
public class PostComment {
    private Comment comment;

    public Comment getComment() {
        return comment;
    }
}
