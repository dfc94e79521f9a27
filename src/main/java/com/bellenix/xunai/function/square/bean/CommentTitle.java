/*
 * Holds a comment count fixed at construction for the title row placed above the comment list; it
 * never changes after that.
 */
package com.bellenix.xunai.function.square.bean;

import com.whodm.devkit.recyclerview.ItemBean;

/** The title row over the comments, with their count. */
public class CommentTitle implements ItemBean {
    private final int count;

    public CommentTitle(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
