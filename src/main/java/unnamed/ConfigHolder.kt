package unnamed

/**
 * Process-wide mutable state. The counters start at 0 and enabled starts true.
 */
object ConfigHolder {
    var stateA = 0
    var stateB = 0
    var stateC = 0
    var stateD = 0
    var stateE = 0
    var stateF = 0
    var enabled = true
}
