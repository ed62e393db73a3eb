/*
 * Contract for a task that can be dispatched and ordered by an integer priority.
 */
package unnamed

interface DispatchTask {

    /**
     * 分发
     */
    fun dispatch()

    /**
     * 优先级
     */
    fun priority(): Int
}
