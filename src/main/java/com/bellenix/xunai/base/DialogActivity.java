/*
 * Sets the flag in its constructor, which runs before onCreate and therefore before any
 * setContentView reads it.
 */
package com.bellenix.xunai.base;

import com.bellenix.module_base.view.SystemBarTintActivity;

/**
 * An activity shown as a sheet over the one that started it (a translucent theme in the manifest): it
 * lays out under the status bar.
 */
public class DialogActivity extends SystemBarTintActivity {
    public DialogActivity() {
        fitsSystemWindows = false;
    }
}
