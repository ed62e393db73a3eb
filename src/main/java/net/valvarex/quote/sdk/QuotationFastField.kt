/*
 * Supplies the field list for quotation requests: a fixed set of price, volume, state and history
 * fields, followed by whatever HK10BuySellFastField returns.
 */
package net.valvarex.quote.sdk

class QuotationFastField : FastField {

    override fun getFields(): List<Field> {
            val fields = arrayListOf(
                Field.time,
                Field.tradeDay,
                Field.price,
                Field.priceRise,
                Field.priceRiseRate,
                Field.open2,
                Field.close,
                Field.high,
                Field.low,
                Field.avg,
                Field.settle,
                Field.prevClose,
                Field.prevSettle,
                Field.prevReferPrice,
                Field.guidePrice,
                Field.currentVolume,
                Field.volume,
                Field.amount,
                Field.prevHold,
                Field.hold,
                Field.volumeRate,
                Field.strongRate,
                Field.buyVolume,
                Field.sellVolume,
                Field.tradeRate,
                Field.moneyIn,
                Field.riseRate,
                Field.sellAmount,
                Field.buyAmount,
                Field.riseLimit,
                Field.fallLimit,
                Field.priceAmplitude,
                Field.orderRate,
                Field.orderDiff,
                Field.marketValue,
                Field.tradeState,
                Field.quoteState,
                Field.mainBuy,
                Field.historyHigh,
                Field.historyLow,
            )
            // Builds a fresh mutable list, so appending the buy/sell fields leaves the fixed list
            // untouched; order is fixed fields first, then buy/sell fields. Duplicates are not
            // removed, so a field present in both lists appears twice in the result.
            return mutableListOf<Field>().also {
                it.addAll(fields)
                it.addAll(HK10BuySellFastField().getFields())
            }
        }
}
