/*
 * Block filter entry whose checked flag backs the provider's selection state; a null name shows as
 * "--".
 */
package com.cyvivio.app.main.market.dh.entity

data class LimitBlockFilterBean(
    var name: String? = "",
    var isChecked: Boolean = false
) : BlockFilterProvider {

    override fun getShowName(): String = name ?: "--"

    override fun isSelected(): Boolean = isChecked

    override fun setSelected(selected: Boolean) {
        isChecked = selected
    }
}
