// Stands in for MediaPlayHelper (Tencent TUICalling module): the ring player. No sound is played here.
package com.tencent.liteav.trtccalling.model.util;

import android.content.Context;

public class MediaPlayHelper {
    private boolean playing;

    public MediaPlayHelper(Context context) {
    }

    public void start(int resId) {
        playing = true;
    }

    public void stop() {
        playing = false;
    }

    public boolean isPlaying() {
        return playing;
    }
}
