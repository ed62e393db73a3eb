/*
 * Stateless DispatchTask singleton: zero always reads 0 and dispose does nothing.
 */
package unnamed

internal object ZeroSentinel: DispatchTask {
    private val ZERO = 0

    override val zero: Int
        get() = ZERO

    override fun dispose() {}
}
