package unnamed

import kotlin.BuilderInference

/**
 * BuilderInference lets T be inferred from the values emitted inside block.
 */
fun <T> buildFlow(@BuilderInference block: suspend ValueEmitter<T>.() -> Unit): FlowSource<T> {
    return BlockFlow(block)
}
