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

    /** Background drawable of the status bar area, chosen at startup by screen rotation. */
    var statusBarBackgroundRes: Int
        get() = stateE
        set(value) { stateE = value }
    var statusBarColor = 0
    var statusBackgroundColor: Int
        get() = statusBarColor
        set(value) { statusBarColor = value }
    var systemUiFlags = 0
    var decorViewUiFlags: Int
        get() = systemUiFlags
        set(value) { systemUiFlags = value }
    var statusBarHeight = 0
    var notchHeight = 0
    var keyboardHeight = 0
    /** Theme the web pages apply on creation, 0 for their own. */
    var themeResId = 0
    var statusBarTextColor: Int
        get() = themeResId
        set(value) { themeResId = value }
}
