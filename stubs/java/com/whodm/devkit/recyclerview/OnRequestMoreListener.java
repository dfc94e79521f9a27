// Stands in for com.whodm.devkit.recyclerview.OnRequestMoreListener (whodm devkit recyclerview): asked for the next page.
package com.whodm.devkit.recyclerview;

public interface OnRequestMoreListener {

    void requestMore(OnLoadMoreStatus status);
}
