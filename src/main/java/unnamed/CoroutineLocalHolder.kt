/*
 * Subclasses the internal lock-free task queue of kotlinx.coroutines for TimedTask items; the
 * file-level suppression allows access to that internal class.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlinx.coroutines.internal.LockFreeTaskQueue

class CoroutineLocalHolder : LockFreeTaskQueue<TimedTask>(false)
