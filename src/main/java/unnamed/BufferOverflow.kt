/*
 * Declares three constants that name ways a full buffer may be handled.
 */
package unnamed

public enum class BufferOverflow {
    SUSPEND,
    DROP_OLDEST,
    DROP_LATEST
}
