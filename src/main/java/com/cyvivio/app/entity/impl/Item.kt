/*
 * Holds a named, selectable entry whose string id is also exposed as an integer.
 */
package com.cyvivio.app.entity.impl

import com.cyvivio.app.entity.ViewItem
import unnamed.NumberFormats

class Item(
    override val name: String = "",
    override val id: String = "",
    override var isSelected: Boolean = false
) : ViewItem {

    /**
     * Parsed from id on every read rather than stored.
     */
    override val intId: Int
        get() = NumberFormats.parseInt(id)
}
