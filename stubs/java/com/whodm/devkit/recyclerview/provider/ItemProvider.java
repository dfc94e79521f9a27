// Stands in for com.whodm.devkit.recyclerview.provider.ItemProvider (whodm devkit recyclerview): one row kind of a mixed list.
package com.whodm.devkit.recyclerview.provider;

import android.content.Context;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

import com.whodm.devkit.recyclerview.DevkitRecyclerView;

import java.util.List;

/**
 * Says which items it takes (isInstance), the layout and view type of their rows, and binds them
 * (convert). Bound into a DevkitRecyclerView, it can reach that list's data through mRecyclerView.
 */
public abstract class ItemProvider<T, VH extends RecyclerView.ViewHolder> {

    protected DevkitRecyclerView<T, VH> mRecyclerView;

    @LayoutRes
    public abstract int layout();

    public abstract int viewType();

    /** Whether this provider draws item, found at data position position. */
    public abstract boolean isInstance(Object item, int position);

    public abstract void convert(Context context, VH holder, T item, int position);

    /** A tap on the row at data position position. */
    public void onClick(Context context, VH holder, T item, int position) {
    }

    public void onDestroy() {
    }

    public void setDevkitRecyclerView(DevkitRecyclerView<T, VH> devkitRecyclerView) {
        this.mRecyclerView = devkitRecyclerView;
    }

    /** How many of the list's items this provider takes. */
    public int getDataMapSize() {
        int count = 0;
        if (mRecyclerView != null) {
            List<T> items = mRecyclerView.getItemList();
            for (int i = 0; i < items.size(); i++) {
                if (isInstance(items.get(i), i)) {
                    count++;
                }
            }
        }
        return count;
    }

    /** The index-th of the list's items that this provider takes. */
    public T getItemByIndex(int index) {
        if (mRecyclerView != null) {
            List<T> items = mRecyclerView.getItemList();
            int count = 0;
            for (int i = 0; i < items.size(); i++) {
                if (isInstance(items.get(i), i) && count++ == index) {
                    return items.get(i);
                }
            }
        }
        throw new IndexOutOfBoundsException("index " + index);
    }

    /** Rebinds the row at data position position. */
    public void notifyItemChanged(int position) {
        if (mRecyclerView != null) {
            mRecyclerView.notifyItemChanged(position);
        }
    }
}
