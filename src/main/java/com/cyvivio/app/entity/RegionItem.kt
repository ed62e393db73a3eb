/*
 * Region entry whose alpha and pinyin fields start empty and stay empty until convert() derives
 * them from name.
 */
package com.cyvivio.app.entity

import unnamed.PinyinUtils

data class RegionItem(
    val id: Int = 0,
    var name: String = "",
    val code: String = "",
    var alpha: String = "",
    var pinyin: String = ""
) {
    /**
     * Overwrites alpha and pinyin from the current name; changing name later leaves both stale
     * until this is called again.
     */
    fun convert() {
        val converter = PinyinUtils
        alpha = converter.alpha(name)
        pinyin = converter.pinyin(name)
    }
}
