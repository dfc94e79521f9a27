/*
 * Name and extension helpers for uris and file names.
 */
package file

import android.net.Uri

object FileUtils {
    /** The last path segment of uri, "" when it has none. */
    fun getFileName(uri: Uri): String = uri.lastPathSegment ?: ""

    /** What follows the last "." of name, lower case; "" when there is none. */
    fun getExtension(name: String): String =
        name.substringAfterLast('.', "").lowercase()
}
