// Stands in for com.opensource.svgaplayer.SVGADynamicEntity (SVGA player): images to put in an animation's named slots.
package com.opensource.svgaplayer;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

/** A later image for a key replaces the earlier one, whether bitmap or url. */
public class SVGADynamicEntity {

    final Map<String, Bitmap> dynamicImages = new HashMap<>();
    final Map<String, String> dynamicImageUrls = new HashMap<>();

    public void setDynamicImage(Bitmap bitmap, String forKey) {
        dynamicImageUrls.remove(forKey);
        dynamicImages.put(forKey, bitmap);
    }

    /**
     * The url is only stored, whereas the library downloads it into a bitmap for the slot.
     */
    public void setDynamicImage(String url, String forKey) {
        dynamicImages.remove(forKey);
        dynamicImageUrls.put(forKey, url);
    }
}
