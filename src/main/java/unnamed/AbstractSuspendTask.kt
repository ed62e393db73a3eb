package unnamed

import kotlin.coroutines.coroutineContext

/**
 * 用于创建协程任务的公共类，提供了 FlowSource 接口的默认实现。
 * 该类封装了任务的执行逻辑，并提供了 collect 方法来收集任务结果。
 */
abstract class AbstractSuspendTask : FlowSource {

    /**
     * 挂起的异步方法，用于执行具体的工作流程。
     * @param flowCollector 用于收集工作流数据的发射器。
     */
    abstract suspend fun doWork(flowCollector: ValueEmitter)

    /**
     * 实现了 FlowSource 接口的 collect 方法，用于收集工作流数据。
     * 在协程中执行 doWork 方法，并确保在执行完毕后释放拦截的协程上下文。
     * @param valueEmitter 用于收集工作流数据的发射器。
     */
    final override suspend fun collect(valueEmitter: ValueEmitter) {
        val baseInterceptor = TaskCollector(valueEmitter, coroutineContext)
        try {
            doWork(baseInterceptor)
        } finally {
            // In finally so the intercepted context is released even when doWork throws or is
            // cancelled.
            baseInterceptor.releaseIntercepted()
        }
    }
}
