package unnamed

/**
 * emit is suspend, so it can only be called from coroutines.
 */
interface ValueEmitter<T> {
    /**
     * Emit the given value to the downstream.
     *
     * @param t the value to emit
     */
    suspend fun emit(t: T)
}
