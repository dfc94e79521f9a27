/*
 * Joins relative media paths to the HTTP client's base URL with exactly one slash between them.
 */
package media

import com.whodm.devkit.httplibrary.HttpConfig

object MediaUrlUtils {
    /** The full URL of a media file: a path is taken on the app's server, an absolute URL stays. */
    @JvmStatic
    fun build(src: String): String =
        if (src.startsWith("http://") || src.startsWith("https://")) src
        else HttpConfig.getBaseUrl().trimEnd('/') + "/" + src.trimStart('/')
}
