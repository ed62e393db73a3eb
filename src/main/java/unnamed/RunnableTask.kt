/*
 * Wraps a Runnable as a timed task. Because the call sits in finally, run notifies the task
 * context of completion even when the runnable throws.
 */
package unnamed

import kotlin.jvm.JvmField

class RunnableTask(
        @JvmField val runnable: Runnable,
        submitTime: Long,
        taskContext: DispatchTask
) : TimedTask(submitTime, taskContext) {
    override fun run() {
        try {
            runnable.run()
        } finally {
            taskContext.onTaskCompleted()
        }
    }
    override fun toString(): String =
            "Task[${kotlinx.coroutines.m0.a(runnable)}@${kotlinx.coroutines.m0.b(runnable)}, $submitTime, $taskContext]"
}
