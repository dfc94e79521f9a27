/*
 * Carries one page of comments with its paging cursor, plus a listener that a bound row installs
 * so that comments added later redraw that row at once.
 */
package com.bellenix.xunai.function.square.bean;

import java.util.List;

/** One page of a moment's comments. */
public class CommentsPage {
    private List<Comment> list;
    private boolean lastPage;
    private String nextPage;
    /**
     * Transient keeps the row's listener out of Java serialization; MomentHolder.setComments
     * replaces it on every bind.
     */
    private transient InsertListener insertListener;

    /** Shows a comment added here; position -1 appends. */
    public interface InsertListener {
        void onInsert(Comment comment, int position);
    }

    public List<Comment> getList() {
        return list;
    }

    public void setList(List<Comment> list) {
        this.list = list;
    }

    public boolean isLastPage() {
        return lastPage;
    }

    public String getNextPage() {
        return nextPage;
    }

    public InsertListener getInsertListener() {
        return insertListener;
    }

    public void setInsertListener(InsertListener insertListener) {
        this.insertListener = insertListener;
    }
}
