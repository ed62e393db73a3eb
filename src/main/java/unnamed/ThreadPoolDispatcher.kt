/*
 * Runs coroutine blocks on a TaskExecutor2 built from the given pool sizes, idle time and name,
 * created once when the dispatcher is constructed. Each dispatch path submits to that executor
 * and, if the executor throws RejectedExecutionException, hands the block to n0.g instead.
 */
package unnamed

import java.util.concurrent.RejectedExecutionException
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.d1
import kotlinx.coroutines.n0

/**
 * 自定义CoroutineDispatcher，工作于[TaskExecutor2]
 */
open class ThreadPoolDispatcher(
    private val corePoolSize: Int,
    private val maxPoolSize: Int,
    private val idleTimeNanos: Long,
    private val schedulerName: String
) : d1() {

    /**
     * This constructor takes the idle time from DispatcherDefaults, which also supplies the
     * default pool sizes.
     */
    constructor(
        corePoolSize: Int = DispatcherDefaults.corePoolSize,
        maxPoolSize: Int = DispatcherDefaults.maxPoolSize,
        schedulerName: String = "DefaultDispatcher"
    ) : this(corePoolSize, maxPoolSize, DispatcherDefaults.idleTimeNanos, schedulerName)

    private var executor = createExecutor()

    private fun createExecutor() =
        TaskExecutor2(corePoolSize, maxPoolSize, idleTimeNanos, schedulerName)

    override fun dispatch(context: CoroutineContext, block: Runnable) {
        try {
            executor.submit(block)
        } catch (e: RejectedExecutionException) {
            n0.g.dispatch(context, block)
        }
    }

    override fun dispatchYield(context: CoroutineContext, block: Runnable) {
        try {
            // Yielded blocks are submitted with isSequential = true, unlike plain dispatch.
            executor.submit(block, isSequential = true)
        } catch (e: RejectedExecutionException) {
            n0.g.dispatchYield(context, block)
        }
    }

    /**
     * 按指定的任务上下文分发
     */
    internal fun dispatchInternal(block: Runnable, task: DispatchTask, isSequential: Boolean) {
        try {
            executor.submit(block, task, isSequential)
        } catch (e: RejectedExecutionException) {
            // On rejection, the fallback receives the executor's createTask result for block and
            // task rather than the bare block.
            n0.g.V(executor.createTask(block, task))
        }
    }
}
