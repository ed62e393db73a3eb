/*
 * Extends the SDK quotation with a shuang_zi field. When built from DhQuoteSnapshots, it also
 * copies the snapshot's limit-up, main-fund, block and tag fields onto the inherited properties.
 */
package com.cyvivio.app.main.api.entity

import net.valvarex.quote.sdk.entity.Quotation

class DhQuotation : Quotation {
    var shuang_zi: Int? = null

    /**
     * The no-argument constructor leaves shuang_zi null.
     */
    constructor()

    constructor(snapshots: DhQuoteSnapshots) : super(snapshots) {
        // 基类字段由SDK的Quotation构造转换，这里补充额外字段
        this.shuang_zi = snapshots.shuang_zi
        this.limitUpCause = snapshots.lim_up_cause
        this.limitUpShape = snapshots.lim_up_shape
        this.mainBuyAmount = snapshots.main_buy_amount
        this.mainSellAmount = snapshots.main_sell_amount
        this.mainNetAmount = snapshots.main_net_amount
        this.limitUpObAmount = snapshots.lim_up_ob_amount
        this.blockNames = snapshots.block_names
        this.blockRank = snapshots.block_rank
        this.limitUpStateShow = snapshots.lim_up_state_show
        this.cmTag = snapshots.cm_tag
    }
}
