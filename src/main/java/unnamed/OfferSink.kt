/*
 * A sink that takes one element and returns a Boolean result.
 */
package unnamed

/**
 * 将元素插入集合
 */
interface OfferSink<E> {
    fun offer(element: E) : Boolean
}
