/*
 * Wraps one raw ETF filter item and copies its code, simplified Chinese name and traditional
 * Chinese name into read-only fields when it is built.
 */
package net.valvarex.quote.sdk.entity

import dz.app.quote.bean.DZETFTypes

class ETFItem(val data: DZETFTypes.DZETFItem) {

    val code: String? = data.code

    /**
     * 简体中文名称
     */
    val name: String? = data.name_si

    /**
     * 繁体中文名称
     */
    val traditionalName: String? = data.name_tr

    override fun toString(): String {
        return "[$code, $name, $traditionalName]"
    }
}
