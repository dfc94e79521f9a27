// Stands in for com.whodm.devkit.recyclerview.OnRefreshStatus (whodm devkit recyclerview): how a refresh reports back to the list.
package com.whodm.devkit.recyclerview;

import java.util.List;

public interface OnRefreshStatus {

    /** The first page: it replaces the list. */
    void onComplete(List<?> data);

    /** The refresh ended without new data; the list stays as it is. */
    void onComplete();

    /** There is nothing: the list empties and shows its empty view. */
    void onEmpty();

    /** The first page was also the last: no more pages are asked for. */
    void onRefreshEnd();

    void onError();
}
