/*
 * Report reasons coded 1 to 8; fromCode scans every value for the matching code and throws
 * NoSuchElementException when none matches, for example on 0 or 9.
 */
package report.model

enum class ReportType(val code: Int) {
    Fraud_Information(1),
    Obscene_Content(2),
    Unsuitable_Political_Speech(3),
    Receive_Gift_Private(4),
    Harass(5),
    Rubbish_Advise(6),
    Other(7),
    Pull_Users(8);

    companion object {
        private val allValues = values()

        fun fromCode(code: Int): ReportType {
            for (it in allValues) {
                if (it.code == code) return it
            }
            throw NoSuchElementException("Array contains no element matching the predicate.")
        }
    }

    /**
     * Picks a Chinese display label by code; Other, code 7, has no branch of its own and gets its
     * label from the else branch.
     */
    override fun toString(): String {
        return when (code) {
            Fraud_Information.code -> {
                "诈骗信息"
            }
            Obscene_Content.code -> {
                "淫秽内容"
            }
            Unsuitable_Political_Speech.code -> {
                "政治敏感"
            }
            Receive_Gift_Private.code -> {
                "私收礼物"
            }
            Harass.code -> {
                "恶意骚扰"
            }
            Rubbish_Advise.code -> {
                "垃圾广告"
            }
            Pull_Users.code -> {
                "拉到第三方平台诈骗"
            }
            else -> {
                "其他"
            }
        }
    }
}
