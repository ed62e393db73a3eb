/*
 * Holds an optional stock group with its stocks in a mutable list that starts empty.
 */
package com.cyvivio.app.main.optional.entity

import unnamed.Keyed

/**
 * des: 自选股-- 自选分组
 */
data class NewOptionalGroup(
        var id: Int = 0,
        var name: String? = "",
        var customerId: Int = 0,
        var orderNo: Int = 0,
        var isDefault: Int = 0,
        var stocks:MutableList<NewOptionalBean> = mutableListOf()
) : Keyed {

    /**
     * Joins id and name with a bar, e.g. id 3 named Tech gives 3|Tech, and a null name gives
     * 3|null.
     */
    override fun getKey(): String = "$id|$name"
}
