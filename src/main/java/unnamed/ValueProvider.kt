/*
 * Abstract base whose subclasses report a version as a Long.
 */
package unnamed

abstract class ValueProvider {
    abstract fun getVersion(): Long
}
