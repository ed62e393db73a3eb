/*
 * Show and hide lifecycle states, each carrying its name as the type string.
 */
package net.valvarex.webs.bean

/**
 * app 下发给h5的生命周期，注意并不是完全照着fragment的生命周期走的
 */
enum class PageLifeCycle(val type: String) {
    PAGE_LIFECYCLE_SHOW("PAGE_LIFECYCLE_SHOW"),
    PAGE_LIFECYCLE_HIDE("PAGE_LIFECYCLE_HIDE")
}
