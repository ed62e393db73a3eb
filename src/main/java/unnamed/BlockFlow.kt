/*
 * Wraps a suspending lambda whose receiver is a ValueEmitter as an AbstractSuspendTask and runs it
 * in doWork.
 */
package unnamed

internal class BlockFlow<T>(private val block: suspend ValueEmitter<in T>.() -> Unit) :
    AbstractSuspendTask<T>() {
    override suspend fun doWork(emitter: ValueEmitter<in T>) {
        block.invoke(emitter)
    }
}
