package report.model

/**
 * The report reason under the name ReportContentActivity uses: ReportTypeAlias.fromCode is ReportType.fromCode.
 */
typealias ReportTypeAlias = ReportType
