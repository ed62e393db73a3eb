/*
 * Wraps a suspending emitter block in a BlockFlow exposed as a FlowSource.
 */
package unnamed

import kotlin.BuilderInference
import kotlin.experimental.ExperimentalTypeInference

@OptIn(ExperimentalTypeInference::class)
internal fun <T> buildFlow(@BuilderInference block: suspend ValueEmitter<in T>.() -> Unit): FlowSource<T> {
    return BlockFlow(block)
}
