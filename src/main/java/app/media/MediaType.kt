/*
 * Maps media kinds to integer codes: none 0, audio 1, video 2.
 */
package app.media

enum class MediaType(val value: Int) {
    Null(0), Audio(1), Video(2);
}
