/*
 * Reads a breakdown of rise and fall counts from a plugin response bean into read-only fields,
 * bucketed by percentage move between limit-up and limit-down.
 */
package net.valvarex.quote.sdk.entity

import net.valvarex.quote.sdk.extra.PluginRaiseFallResp

open class RaiseFallDistribution(rf: PluginRaiseFallResp.RaiseFallBean) {
    val time = rf.Time
    val raise = rf.Raise
    val noChange = rf.NoChange
    val fall = rf.Fall
    val raiseLimit = rf.RasieLimit//涨停
    val raise7ToLimit = rf.Rasie7ToLimit//7% - 涨停
    val raise5To7 = rf.Rasie5To7//5%-7%
    val raise2To5 = rf.Rasie2To5//2%-5%
    val raise0To2 = rf.Rasie0To2//0-2%
    val fallLimit = rf.FallLimit//跌停
    val fall7ToLimit = rf.Fall7ToLimit//-7% - 跌停
    val fall5To7 = rf.Fall5To7//-5%-7%
    val fall2To5 = rf.Fall2To5//-2%-5%
    val fall0To2 = rf.Fall0To2//0-2%

    /**
     * Lists the buckets from limit-up down to limit-down, so the fall buckets print in the reverse
     * of their field order.
     */
    override fun toString(): String =
            "RaiseFallDistribution[$time, $raise, $noChange, $fall, $raiseLimit, $raise7ToLimit, $raise5To7, $raise2To5, $raise0To2, $fall0To2, $fall2To5, $fall5To7, $fall7ToLimit, $fallLimit]"
}
