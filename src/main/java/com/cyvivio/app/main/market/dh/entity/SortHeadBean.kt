/*
 * Serializable sort header group: a tag plus its header items.
 */
package com.cyvivio.app.main.market.dh.entity

import java.io.Serializable

data class SortHeadBean(val tag: String, var list: List<SortHeadItem>) : Serializable
