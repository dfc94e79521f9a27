// Stands in for com.flyjingfish.openimagelib.OpenImage (OpenImage viewer): a plain full-screen picture dialog, no transitions or paging.
package com.flyjingfish.openimagelib;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.flyjingfish.openimagelib.enums.MediaType;

import java.util.ArrayList;
import java.util.List;

import coil.Coil;
import coil.request.ImageRequest;

/**
 * Built like the library's chain: with(context), the urls, the clicked position, then show(). show
 * opens the url at the clicked position full screen; a tap closes it.
 */
public class OpenImage {

    private final Context context;
    private final List<String> urls = new ArrayList<>();
    private int clickPosition;

    private OpenImage(Context context) {
        this.context = context;
    }

    public static OpenImage with(Context context) {
        return new OpenImage(context);
    }

    /** The scale type of the clicked thumbnail; the viewer itself always fits the picture. */
    public OpenImage setSrcImageViewScaleType(ImageView.ScaleType scaleType, boolean autoSetScaleType) {
        return this;
    }

    /** No thumbnail to open from (the library animates from one when given). */
    public OpenImage setNoneClickView() {
        return this;
    }

    /** The thumbnail opened from; this viewer opens without an animation from it. */
    public OpenImage setClickImageView(ImageView imageView) {
        return this;
    }

    /** The opening animation's length; this viewer does not animate. */
    public OpenImage setOpenPageAnimTimeMs(long timeMs) {
        return this;
    }

    public OpenImage setImageUrl(String url, MediaType type) {
        urls.clear();
        urls.add(url);
        return this;
    }

    public OpenImage setImageUrlList(List<String> list, MediaType type) {
        urls.clear();
        if (list != null) {
            urls.addAll(list);
        }
        return this;
    }

    public OpenImage setClickPosition(int position) {
        this.clickPosition = position;
        return this;
    }

    public void show() {
        if (urls.isEmpty()) {
            return;
        }
        int index = Math.max(0, Math.min(clickPosition, urls.size() - 1));
        Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ImageView image = new ImageView(context);
        image.setBackgroundColor(Color.BLACK);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setOnClickListener(v -> dialog.dismiss());
        dialog.setContentView(image, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Coil.imageLoader(context).enqueue(
                new ImageRequest.Builder(context).data(urls.get(index)).target(image).build());
        dialog.show();
    }
}
