/*
 * Models one selectable block filter for BlockFilterProvider, showing "--" when it has no name and
 * keeping the selection in isChecked.
 */
package com.cyvivio.app.main.market.corehotspot.entity

import com.cyvivio.app.main.market.dh.entity.BlockFilterProvider

data class AiSelectedBlockFilterBean(
    var blockId: Long? = null,
    var blockName: String? = null,
    var isChecked: Boolean = false
): BlockFilterProvider {

    override fun getShowName(): String = blockName ?: "--"

    override fun isSelected(): Boolean = isChecked

    override fun setSelected(selected: Boolean) {
        isChecked = selected
    }

}
