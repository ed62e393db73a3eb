/*
 * Declares a resolve method that always throws NullPointerException instead of returning.
 */
package net.valvarex.widget.dialog

class DialogStub {
    fun resolve(): Int {
        throw NullPointerException()
    }
}
