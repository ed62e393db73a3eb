/*
 * Typed sort-service response whose createBean hands the base class a new DhQuoteSnapshots
 * instance on every call.
 */
package com.cyvivio.app.main.api

import com.cyvivio.app.main.api.entity.DhQuoteSnapshots
import net.valvarex.quote.sdk.extra.DZSortServiceExResp

class DhQuoteSnapshotsResp : DZSortServiceExResp<DhQuoteSnapshots>() {

    override fun createBean(): DhQuoteSnapshots {
        return DhQuoteSnapshots();
    }
}
