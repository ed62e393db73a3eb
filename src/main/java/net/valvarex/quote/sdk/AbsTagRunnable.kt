package net.valvarex.quote.sdk

/**
 * A task whose tag names the thread that runs it.
 */
abstract class AbsTagRunnable(val tag: String) : Runnable
