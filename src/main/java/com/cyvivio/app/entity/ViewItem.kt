/*
 * Defines a selectable view item with string and int ids and a name.
 */
package com.cyvivio.app.entity

import com.cyvivio.app.entity.impl.Item

/**
 * 用于视图部分展示的实体类
 */
interface ViewItem {
    val id: String

    val intId: Int

    val name: String

    var isSelected: Boolean

    companion object {
        /**
         * Builds an Item that is unselected by default.
         */
        fun createItem(name: String, id: String, isSelected: Boolean = false): ViewItem {
            return Item(name, id, isSelected)
        }
    }
}
