/*
 * Each chain step knows its index: proceed hands the item to the interceptor at that index along
 * with the next step, and past the end it returns the item. With interceptors A and B, step 0
 * calls A, A's proceed calls B, and B's proceed returns its item.
 */
package im.intercept

/**
 * Each interceptor gets the item through the chain and either passes it on (proceed) or drops
 * it by returning null.
 */
fun interface Interceptor<T> {
    fun intercept(chain: Chain<T>): T?

    interface Chain<T> {
        fun message(): T
        fun request(): T = message()
        fun proceed(item: T): T?
    }
}

/** Runs the item through the interceptors in order; null when one of them drops it. */
class InterceptorChain<T>(
    private val interceptors: List<Interceptor<T>>,
    private val item: T,
    private val index: Int = 0,
) : Interceptor.Chain<T> {
    override fun message(): T = item

    override fun proceed(item: T): T? =
        if (index >= interceptors.size) item
        else interceptors[index].intercept(InterceptorChain(interceptors, item, index + 1))
}
