/*
 * Builds a new banner item on each call from a type code and returns null for any code other than
 * 1 or 2; the shared instance holds no state.
 */
package banner

class BannerItemFactory private constructor() {

    companion object {
        private val instance = BannerItemFactory()

        fun getInstance(): BannerItemFactory {
            return instance
        }
    }

    fun createItem(type: Int): BannerItem? {
        return when (type) {
            2 -> IncreaseCallsBannerItem()

            1 -> AdBannerItem()

            else -> null
        }
    }
}
