/*
 * Splits a day's signals into buy ("B") and sell ("S") lists sorted by price, ignoring any other
 * type. It then derives the day's date, buy and sell prices and dates, a type code and a word from
 * those lists. arrangeGroups must run first; until then both lists are empty and every getter
 * returns its fallback.
 */
package com.cyvivio.app.main.market.chart.entity

/**
 * Description : 策略信号处理
 */
data class StrategySignalBean(
    var date: String? = "",
    var signals: List<SignalBean>? = null
) {

    /**
     * Filled only by arrangeGroups. After sorting, index 0 holds the lowest buy price and the last
     * sell entry holds the highest sell price; null prices sort first.
     */
    private val mBSignals = ArrayList<SignalBean>()
    private val mSSignals = ArrayList<SignalBean>()

    fun arrangeGroups() {
        signals?.forEach {
            if (it.type == "B") {
                mBSignals.add(it)
            } else if (it.type == "S") {
                mSSignals.add(it)
            }
        }

        if (mBSignals.size > 1) {
            mBSignals.sortBy { it.price }
        }

        if (mSSignals.size > 1) {
            mSSignals.sortBy { it.price }
        }

    }

    /**
     * Prefers the first buy's time, then the last sell's time, then date. For example, a day with
     * only sells returns the time of the highest-priced sell.
     */
    fun getKLineDayDate(): String {
        return if (mBSignals.isNotEmpty()) {
            mBSignals[0].time ?: ""
        } else if (mSSignals.isNotEmpty()) {
            mSSignals.last().time ?: ""
        } else {
            date ?: ""
        }
    }

    fun getKineDayBuyPrice(): Float {
        val klineDayType = getKlineDayType()
        return if (klineDayType == 0 || klineDayType == 2) (mBSignals[0].price ?: Float.NaN) else Float.NaN
    }

    fun getKlineDayBuyDate() = if (mBSignals.isNotEmpty()) mBSignals[0].time ?: "" else ""

    fun getKlineDaySellDate() = if (mSSignals.isNotEmpty()) mSSignals.last().time ?: "" else ""

    fun getKlineDaySellPrice(): Float {
        val klineDayType = getKlineDayType()
        return if (klineDayType == 1 || klineDayType == 2) (mSSignals.last().price
            ?: Float.NaN) else Float.NaN
    }

    /**
     * Returns 0 for buys only, 1 for sells only, 2 for both and -1 for neither. The price getters
     * use this code to choose which list they read.
     */
    fun getKlineDayType(): Int {
        val haveSell = mSSignals.isNotEmpty()
        val haveBuy = mBSignals.isNotEmpty()
        return if (haveBuy && !haveSell) {
            0
        } else if (!haveBuy && haveSell) {
            1
        } else if (haveBuy && haveSell) {
            2
        } else {
            -1
        }
    }

    /**
     * Type 2 returns an empty string, as -1 does.
     */
    fun getKlineWord(): String {
        val klineDayType = getKlineDayType()
        return if (klineDayType == 0) {
            mBSignals[0].marketingWord ?: ""
        } else if (klineDayType == 1) {
            mSSignals.last().marketingWord ?: ""
        } else {
            ""
        }
    }

}
