package net.valvarex.quote.sdk

/**
 * Takes one parsed value.
 */
fun interface ValueAction<T> {
    fun perform(value: T)
}
