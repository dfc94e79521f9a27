// Stands in for com.whodm.devkit.media.core.AudioController (whodm devkit media): the sound-only player.
package com.whodm.devkit.media.core;

import android.content.Context;

/** Plays audio sources; everything is done by MediaControllerV2. */
public class AudioController extends MediaControllerV2 {

    public AudioController(Context context) {
        super(context);
    }
}
