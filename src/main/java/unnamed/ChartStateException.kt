/*
 * Defines the exception type for chart state errors, based on IllegalStateException.
 */
package unnamed

class ChartStateException(message: String?) : IllegalStateException(message)
