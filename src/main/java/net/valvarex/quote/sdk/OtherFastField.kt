package net.valvarex.quote.sdk

class OtherFastField : FastField {
  /**
   * This is a getter, so every read builds a new list. Cache the result when reading it
   * repeatedly. Entries keep the order listed here, so any order-dependent use must follow this
   * listing.
   */
  override val fields: List<Field>
    get() = arrayListOf(
      Field.netHold,
      Field.auctionPrice,
      Field.auctionVolume,
      Field.auctionNoMatchVolume,
      Field.auctionRefPrice,
      Field.auctionLowPrice,
      Field.auctionUpPrice,
      Field.fuseBeginTime,
      Field.fuseEndTime,
      Field.fuseRefPrice,
      Field.fuseLowPrice,
      Field.fuseUpPrice,
      Field.tradeCount,
      Field.dayChangeHold,
      Field.showUnit,
      Field.reportDate,
      Field.yearEnd,
      Field.indexName,
      Field.indexWeight,
      Field.indexSp,
      Field.marketCap,
      Field.prevTime,
      Field.prevTradeDay,
      Field.prevPrice,
      Field.prevVolume,
      Field.prevAmount,
      Field.prevCurVolume,
      Field.prevHigh,
      Field.prevLow,
      Field.postTime,
      Field.postTradeDay,
      Field.postPrice,
      Field.postVolume,
      Field.postAmount,
      Field.postCurVolume,
      Field.postHigh,
      Field.postLow,
      Field.ggtState,
      Field.sgtState,
      Field.hgtState,
      Field.mainFuturesExchangeId,
      Field.mainFuturesMarketId,
      Field.mainFuturesCode,
      Field.optionTotalVolume,
      Field.firstDayPriceRiseRate,
      Field.listsDate,
      Field.limitUpStateShow,
      Field.limitUpShape,
      Field.limitUpCause,
      Field.blockNames,
      Field.mainNetAmount,
      Field.mainBuyAmount,
      Field.mainSellAmount,
      Field.isCredit,
      Field.cmTag
    )
}
