/*
 * Supplies the fixed field list requested for bull/bear warrant quotes: identity and names, price
 * and change data, best bid and ask, volume and amount, contract dates, and warrant metrics such
 * as premium, leverage, delta and outstanding share.
 */
package net.valvarex.quote.sdk

/**
 * Full field set for bull/bear warrants; WarrantBullBearVolumeFastField requests only identity, time,
 * volume and amount.
 */
class WarrantBullBearFastField : FastField {
    /**
     * The expression body builds a new ArrayList in this order on each call, so changing a
     * returned list has no effect on later calls.
     */
    override fun getFields(): List<Field> = arrayListOf(
            Field.time,
            Field.exchangeId,
            Field.marketId,
            Field.code,
            Field.name2,
            Field.traditionalName,
            Field.englishName,
            Field.symbolFlag,
            Field.dec,
            Field.price,
            Field.prevClose,
            Field.prevSettle,
            Field.priceRiseRate,
            Field.priceRise,
            Field.priceAmplitude,
            Field.buyPrice0,
            Field.sellPrice0,
            Field.volume,
            Field.amount,
            Field.expireDate,
            Field.lastTradeDay,
            Field.strikePrice,
            Field.stretchBand,
            Field.listingDate,
            Field.warrantPremium,
            Field.warrantExchangePrice,
            Field.warrantBreakEvenPrice,
            Field.warrantPriceInOut,
            Field.warrantLeverageRatio,
            Field.warrantDiffRecyclePriceRate,
            Field.warrantDelta,
            Field.warrantEffLeverageRatio,
            Field.warrantInMarket,
            Field.warrantInMarketPercent,
            Field.provisionForBadDebt,
            Field.subscriptionRate)
}
