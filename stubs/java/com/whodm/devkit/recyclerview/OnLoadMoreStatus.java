// Stands in for com.whodm.devkit.recyclerview.OnLoadMoreStatus (whodm devkit recyclerview): how a next-page load reports back to the list.
package com.whodm.devkit.recyclerview;

import java.util.List;

public interface OnLoadMoreStatus {

    /** The next page: it is appended. */
    void onLoadMoreComplete(List<?> data);

    /** No more pages. */
    void onEnd();

    /** The load failed; scrolling to the end asks again. */
    void onFail();
}
