/*
 * Holds a suspend lambda that, run on a ValueEmitter, emits its argument unchanged.
 */
package unnamed

val emitFunction: suspend ValueEmitter<Any?>.(Any?) -> Unit = { it -> emit(it) }
