/*
 * Turns one A, HK or ADR section of a DZQueryAhAdr into display values: the linked stock, rounded
 * prices, the premium rate and exchange rates. A null section gives a null stock, dec 3 and NaN in
 * all four rate fields.
 */
package net.valvarex.quote.sdk.entity

import dz.app.quote.bean.DZQueryAhAdr
import net.valvarex.quote.sdk.SimpleStock
import net.valvarex.quote.sdk.Utils

class AhAdrInfo(data: DZQueryAhAdr.A?) {

    val targetStock: SimpleStock?
    val dec: Int
    val price: Double
    val prevClose: Double
    val haPremiumRate: Double
    val cnyToHKD: Double
    val adrExchangeRate: Double
    val usdToHKD: Double

    init {
        targetStock = if (data == null) null else
            SimpleStock(Utils.getExchangeIdBy(data.market_id), data.market_id, data.code, "")
        dec = data?.dec?: 3
        // Rounding uses at least five decimals whatever dec is, e.g. dec 3 rounds to 5 places and
        // dec 6 to 6. The unchanged dec is used only when toString formats the prices.
        price = Utils.formatPrice(data?.now?: Double.NaN, dec.coerceAtLeast(5))
        prevClose = Utils.formatPrice(data?.prev_close?: Double.NaN, dec.coerceAtLeast(5))
        haPremiumRate = data?.haPremiumRate?: Double.NaN
        cnyToHKD = data?.cnyToHKD?: Double.NaN
        adrExchangeRate = get(data)?.adrExchangeRate?: Double.NaN
        usdToHKD = get(data)?.usdToHKD?: Double.NaN
    }

    /**
     * ADR is returned as HK, so it must be an HK subtype. For a plain A section this gives null,
     * and adrExchangeRate and usdToHKD become NaN.
     */
    private fun get(data: DZQueryAhAdr.A?): DZQueryAhAdr.HK? {
        if (data == null) {
            return null
        }
        return if (data is DZQueryAhAdr.HK) {
            data
        } else if (data is DZQueryAhAdr.ADR) {
            data
        } else {
            null
        }
    }

    override fun toString(): String {
        val s = targetStock?.toString()
        return "AhAdrInfo[关联商品：$s，最新价：${Utils.formatStringPrice(price, dec)}，" +
                "昨收价：${Utils.formatStringPrice(prevClose, dec)}，" +
                "小数位：$dec，H/A溢价率：$haPremiumRate，人民币兑港币汇率：$cnyToHKD，" +
                " 换股比率：$adrExchangeRate，美元兑港币汇率：$usdToHKD]"
    }
}
