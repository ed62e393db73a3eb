/*
 * Mutable kline request settings, each defaulted: trading ticks, "day" period, BEFORE weighting.
 */
package net.valvarex.quote.sdk

data class KlineParams(
  var tickType: TickType = TickType.TRADING,
  var period: String = "day",
  var weightMode: Weight = Weight.BEFORE,
  var combineMode: String? = CombineMode.MMK_IN_SECTION.mode
)
