/*
 * Report scopes coded 1 to 3; fromCode scans every value in order and throws
 * NoSuchElementException for an unmatched code such as 0.
 */
package report.model

enum class ReportScope(val code: Int) {
    MyReport(1),
    ReportMe(2),
    OtherReport(3);

    companion object {

        val allValues = values()
        fun fromCode(code: Int): ReportScope {
            for (it in allValues) {
                if (it.code == code) {
                    return it
                }
            }
            throw NoSuchElementException("Array contains no element matching the predicate.")
        }
    }
}
