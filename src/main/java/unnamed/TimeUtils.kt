package unnamed

/**
 * Measures how long tagged pieces of code take.
 */
object TimeUtils {
    private val tasks: MutableMap<String, Task> = LinkedHashMap()

    /**
     * Starts timing the task with the given tag, restarting it if it is already running.
     * @param tag task tag
     */
    @Synchronized
    fun start(tag: String) {
        val task = tasks[tag]
        if (task != null) {
            // Restarting reuses the entry, so the task keeps its original position in the map.
            task.reset()
        } else {
            val mTask = Task(tag)
            mTask.reset()
            tasks[tag] = mTask
        }
    }

    /**
     * Stops timing the task with the given tag and removes it.
     * @param tag task tag
     */
    @Synchronized
    fun stop(tag: String = "task", listener: OnTaskFinishListener? = null) {
        // An unknown tag reports and logs nothing. The listener runs while the TimeUtils lock is
        // held.
        val task = tasks[tag]
        task?.finish(listener)
        tasks.remove(tag)
    }

    class Task(private val tag: String = "", private var startTime: Long = System.currentTimeMillis()) {

        /**
         * Resets the start time.
         */
        fun reset() {
            startTime = System.currentTimeMillis()
        }

        /**
         * Computes the elapsed time, reports it to the listener and logs it.
         */
        fun finish(listener: OnTaskFinishListener?) {
            // Wall-clock time: started at 1000 and finished at 1250 gives 250 ms. A clock change
            // in between skews the result.
            val time = System.currentTimeMillis() - startTime
            listener?.onFinish(tag, time)
            AppLogger.errorLog.error("TimeUtils\$Task", "'" + tag + "'实际耗时：" + time + "ms")
        }
    }

    fun interface OnTaskFinishListener{

        /**
         * Called when a task finishes.
         * @param tag task tag
         * @param time elapsed time (ms)
         */

        fun onFinish(tag: String, time:Long)
    }
}
