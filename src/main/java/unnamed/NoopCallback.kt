/*
 * Declares a WebCallbackEntry implementation with no body of its own.
 */
package unnamed

class NoopCallback : WebCallbackEntry
