/*
 * Declares one method that builds a string from a nullable url and a date.
 */
package unnamed

interface Creator {
    fun create(url: String?, date: String = ""): String
}
