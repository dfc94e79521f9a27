/*
 * Holds one page of moments with its paging state: nextPage is the cursor for the following
 * request, and lastPage marks that no page follows.
 */
package com.bellenix.xunai.function.square.bean;

import java.util.List;

/** One page of moments. */
public class Moments {
    private List<Moment> list;
    private boolean lastPage;
    private String nextPage;

    public List<Moment> getList() {
        return list;
    }

    public boolean isLastPage() {
        return lastPage;
    }

    public String getNextPage() {
        return nextPage;
    }
}
