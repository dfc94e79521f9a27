/*
 * Read-only carrier for one page of results. The list, the last-page flag and the next-page cursor
 * have getters only, and no code here sets them.
 */
package com.bellenix.xunai.common.bean;

import java.util.List;

/** One page of a paged list: its items, whether it is the last, and the cursor of the next page. */
public class CommPageBean<T> {
    private List<T> list;
    private boolean isLastPage;
    private String nextPage;

    public List<T> getList() {
        return list;
    }

    public boolean isLastPage() {
        return isLastPage;
    }

    public String getNextPage() {
        return nextPage;
    }
}
