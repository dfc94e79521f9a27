/*
 * Pairs a moment with its list of god comments, held apart from the comments page inside the
 * moment.
 */
package com.bellenix.xunai.function.square.bean;

import java.util.List;

/** A moment with its good comments. */
public class MomentDetail {
    private Moment moment;
    private List<Comment> godComments;

    public Moment getMoment() {
        return moment;
    }

    public List<Comment> getGodComments() {
        return godComments;
    }
}
