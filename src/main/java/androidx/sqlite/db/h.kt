package androidx.sqlite.db

import java.io.Closeable

/**
 * A statement into which values can be bound by 1-based index.
 */
interface h : Closeable {
    /**
     * Binds `null` to the parameter at the given index.
     */
    fun M(index: Int)

    /**
     * Binds the given String value to the given index.
     */
    fun a(index: Int, value: String)

    /**
     * Binds the given Double value to the given index.
     */
    fun c(index: Int, value: Double)

    /**
     * Binds the given Long value to the given index.
     */
    fun f(index: Int, value: Long)

    /**
     * Binds the given byte array value to the given index.
     */
    fun h(index: Int, value: ByteArray)
}
