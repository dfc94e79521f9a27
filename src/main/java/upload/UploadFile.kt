/*
 * uuid starts null, and nothing here sets it; the caller assigns it.
 */
package upload

import java.io.File

/** A local file to upload; uuid is the server's id for it once uploaded. */
class UploadFile(val file: File) {
    var uuid: String? = null
}
