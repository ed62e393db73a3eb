/*
 * A Runnable base that holds a mutable submit time and a DispatchTask; the no-arg constructor uses
 * 0 and ZeroSentinel.
 */
package unnamed

abstract class TimedTask(@JvmField var submitTime: Long, @JvmField var taskContext: DispatchTask) :
    Runnable {
    constructor() : this(0, ZeroSentinel)
}
