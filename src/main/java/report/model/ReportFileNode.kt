/*
 * Pairs a local file with its upload path, null until set.
 */
package report.model

import java.io.File

data class ReportFileNode(val file: File, var uploadPath: String? = null)
