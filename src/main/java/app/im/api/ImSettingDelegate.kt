/*
 * Declares the single start-up call, which takes a context and an integer mode.
 */
package app.im.api

import android.content.Context

/**
 * Start-up of the service.
 */
interface ImSettingDelegate {
    fun init(context: Context, sourceInitMode: Int)
}
