/*
 * Keeps parsed rows in dataList, which subclasses here clear and refill.
 */
package com.cyvivio.app.main.api.model

import dz.app.quote.DZResponse

abstract class DhResponse<E>: DZResponse() {
    val dataList = mutableListOf<E>()

}
