/*
 * Abstract base that keeps the constructor's obj argument as a private, mutable payload.
 */
package unnamed

abstract class TaggedItem(type: Int, what: Int, obj: Any?) {
    private var payload: Any? = obj
}
