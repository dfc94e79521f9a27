/*
 * A result with data, a code and a text. Any code but 0 counts as failure: code 1 makes failed
 * true and isSuccess false.
 */
package model

/**
 * code 0 成功；1 用户不存在；其它为 SDK 错误码
 */
class DataResult<T>(val data: T?, private val resultCode: Int = 0, val msg: String? = null) {
    val failed: Boolean
        get() = resultCode != 0

    fun isSuccess(): Boolean = !failed
    /**
     * Nullable in type only; it always returns the stored code.
     */
    fun code(): Int? = resultCode
    fun data(): T? = data
}
