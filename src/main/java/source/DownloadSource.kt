/*
 * Names the cache folder for each download source kind; voice files go under "voice".
 */
package source

/** Where the app keeps downloaded media: one cache folder per kind of source. */
object DownloadSource {
    enum class DownloadSourceType(val folder: String) {
        VOICE("voice"),
    }
}
