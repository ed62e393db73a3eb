/*
 * Wraps an option group for a future and copies its name, code and traditional Chinese name when
 * it is built; the class is open to subclasses.
 */
package net.valvarex.quote.sdk.entity

import dz.app.quote.bean.DZOptionGroup

/**
 * 带期权的期货
 */
open class FutureWithOption(val data: DZOptionGroup) {

    val name: String? = data.name

    val code: String? = data.code

    /**
     * 繁体中文名称
     */
    val traditionalName: String? = data.tr_name

    override fun toString(): String {
        return "[$code,$name,$traditionalName]"
    }
}
