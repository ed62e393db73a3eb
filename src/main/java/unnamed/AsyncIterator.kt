package unnamed

/**
 * 异步迭代器接口
 * 
 * @param E 迭代元素的类型
 */
interface AsyncIterator<E> {
    /** 是否有下一个元素 */
    suspend fun hasNext(): Boolean
    /** 获取下一个元素 */
    fun next(): E
}
