// Stands in for com.whodm.devkit.media.SimpleMediaListener (whodm devkit media): a listener that also hears of the first video frame.
package com.whodm.devkit.media;

public abstract class SimpleMediaListener extends BaseMediaListener {

    /** The first video frame has been drawn. */
    public void onRenderedFirstFrame() {
    }
}
