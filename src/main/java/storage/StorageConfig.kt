/*
 * Resolves an app-private directory for web databases once, at first use of Dirs, and creates it
 * if absent.
 */
package storage

import com.blankj.utilcode.util.Utils

object StorageConfig {
    object Dirs {
        /** Where web pages keep their databases. */
        @JvmField
        val WEB_DATABASE: String = Utils.getApp().getDir("webdb", 0).absolutePath
    }
}
