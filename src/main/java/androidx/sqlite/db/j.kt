package androidx.sqlite.db

/**
 * A compiled statement into which values can be bound.
 */
interface j : h {
    /**
     * w calls this once per entity and ignores the returned Long.
     */
    fun X(): Long

    fun q(): Int
}
