/*
 * Holds one page of historical hotspot blocks, where pageIndex defaults to -1 and pageSize to 10.
 */
package com.cyvivio.app.main.market.hotspot.entity

data class HotspotHistoricalResultBean(
    var pageIndex: Int? = -1,

    var pageSize: Int? = 10,

    var list: List<HotspotHistoricalBean>? = null,

    )
