/*
 * begin is always true; computing it first touches Holder, so Holder is initialized.
 */
package unnamed

interface StartupGate {
    object Holder

    companion object {
        val begin: Boolean = boolReverse()
    }
}

private fun boolReverse(): Boolean {
    // 访问 Holder 以触发其初始化
    StartupGate.Holder
    return  true
}
