/*
 * Serializable sort header entry: position, label, checked flag, sort type.
 */
package com.cyvivio.app.main.market.dh.entity

import java.io.Serializable

data class SortHeadItem(var index: Int, var name: String, var isCheck: Boolean, var sortType: Int) :
    Serializable
