/*
 * Declares a producer whose suspending collect pushes values of type T into a ValueEmitter.
 */
package unnamed

internal interface FlowSource<out T> {
    suspend fun collect(collector: ValueEmitter<T>)
}
