/*
 * Splits on the literal separator, then drops empty pieces: "a,,b," gives a and b.
 */
package utils

object StringSplitter {
    /** The non-empty parts of value between separators; none for a null or empty value. */
    @JvmStatic
    fun split(value: String?, separator: String): List<String> =
        if (value.isNullOrEmpty()) emptyList() else value.split(separator).filter { it.isNotEmpty() }
}
