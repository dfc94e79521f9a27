// Stands in for com.whodm.devkit.recyclerview.ViewHolderCreator (whodm devkit recyclerview): builds the holder for an inflated row.
package com.whodm.devkit.recyclerview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public interface ViewHolderCreator<VH extends RecyclerView.ViewHolder> {

    VH create(View view);
}
