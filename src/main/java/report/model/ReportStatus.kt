/*
 * Report review states coded 0 to 2; fromCode returns the matching constant or throws
 * NoSuchElementException, for example on 3.
 */
package report.model

enum class ReportStatus(val code: Int) {
    Reviewing(0),
    Processed(1),
    Nolle(2);

    companion object {
        val allValues = values()
        fun fromCode(code: Int) : ReportStatus {
            for (it in allValues) {
                if (it.code == code) return it
            }
            throw NoSuchElementException("Array contains no element matching the predicate.")
        }
    }
}
