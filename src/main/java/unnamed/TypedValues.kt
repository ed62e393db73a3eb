/*
 * Exposes a type code, child ids and a time in milliseconds.
 */
package unnamed

interface TypedValues {
    val type: Long

    val childIds: Array<Long>

    val timeMillis: Long
}
