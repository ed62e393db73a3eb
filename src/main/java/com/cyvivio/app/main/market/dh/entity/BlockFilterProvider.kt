/*
 * Contract for a selectable filter entry with a display name.
 */
package com.cyvivio.app.main.market.dh.entity

interface BlockFilterProvider {

    fun getShowName(): String

    fun isSelected(): Boolean

    fun setSelected(selected: Boolean)

}
