/*
 * Every method has an empty default, so an implementation overrides only the hooks it needs. As a
 * LifecycleObserver, it can also be added to a Lifecycle.
 */
package com.bellenix.xunai.base;

import androidx.lifecycle.LifecycleObserver;

/** A lifecycle observer that also hears when its page comes on or leaves the screen. */
public interface LifecyclePlusObserver extends LifecycleObserver {
    default void onVisible(boolean onScreen) {
    }

    default void onInvisible(boolean onScreen) {
    }

    /** Stops ads and media; isRemove is the visibility to keep. */
    default void pauseAds(boolean isRemove) {
    }

    default void onVisibilityChanged(boolean visible) {
    }
}
