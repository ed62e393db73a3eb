/*
 * Exposes a mutable string label that implementers must both store and return.
 */
package unnamed

/**
 * 标签属性
 */
interface LabeledValue {
    var label: String
}
