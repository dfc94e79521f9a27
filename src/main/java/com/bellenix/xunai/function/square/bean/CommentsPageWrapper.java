/*
 * Holds the comments page that a comments request answers with, unwrapped through getCommentsPage.
 */
package com.bellenix.xunai.function.square.bean;

/** The comments request's answer. */
public class CommentsPageWrapper {
    private CommentsPage commentsPage;

    public CommentsPage getCommentsPage() {
        return commentsPage;
    }
}
