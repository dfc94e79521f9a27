/*
 * Wraps the item_video_show list item. The constructor looks up the video view, thumbnail, name
 * and online-status views under the inflated root and keeps them as public fields. Instances come
 * only from inflate, and callers then reach the child views through these fields.
 */
package com.bellenix.xunai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.bellenix.xunai.function.videoshow.view.SimpleVideoView;
import com.njct.tcthl.R;

/**
 * 视频秀列表项 item_video_show
 */
public final class ItemVideoShowBinding implements ViewBinding {
    @NonNull
    private final View root;
    @NonNull
    public final SimpleVideoView videoShow;
    @NonNull
    public final ImageView ivThumb;
    @NonNull
    public final TextView tvName;
    @NonNull
    public final TextView onlineStatus;

    private ItemVideoShowBinding(@NonNull View root) {
        this.root = root;
        // findViewById returns null when an id is absent from the layout, so these @NonNull fields
        // hold whatever the layout's ids resolve to.
        this.videoShow = root.findViewById(R.id.video_show);
        this.ivThumb = root.findViewById(R.id.iv_thumb);
        this.tvName = root.findViewById(R.id.tv_name);
        this.onlineStatus = root.findViewById(R.id.online_status);
    }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }

    @NonNull
    public static ItemVideoShowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.item_video_show, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return new ItemVideoShowBinding(view);
    }
}
