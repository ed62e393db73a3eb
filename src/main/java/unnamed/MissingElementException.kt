/*
 * Defines a NoSuchElementException subtype that only passes its message on.
 */
package unnamed

import java.util.NoSuchElementException

class MissingElementException(message: String?) : NoSuchElementException(message)
