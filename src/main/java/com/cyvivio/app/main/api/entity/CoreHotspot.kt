/*
 * Holds one sector entry from a quote feed as a mutable bean, with sentinel defaults (-1, NaN,
 * "--") standing in until fields are filled. The companion factory builds it from a
 * CoreHotspotRecentDayBean. is_primary drives both the badge background and label. The
 * StockNameInfo overrides and getKey reduce nullable name, code and market fields to non-null
 * values for callers.
 */
package com.cyvivio.app.main.api.entity

import android.content.Context
import com.cyvivio.app.R
import unnamed.ViewUtils
import dz.app.quote.DZBaseBean
import java.lang.reflect.Field
import net.valvarex.toolkit.common.StockNameInfo

/**
 * Most counts default to -1 and most doubles to NaN, so an unset value differs from a real zero;
 * block_mid instead defaults to 0, and the last four fields default to null.
 */
data class CoreHotspot(
    var block_id: Int? = -1,
    var block_name: String? = "--",
    var block_rr: Double? = Double.NaN,
    var block_code: String? = "",
    var block_mid: Int? = 0,
    var rise_count: Int? = -1,
    var keep_count: Int? = -1,
    var fall_count: Int? = -1,
    var rise_count_r: Double? = Double.NaN,
    var lim_up_count: Int? = -1,
    var lim_up_top_depth: Int? = -1,
    var lim_up_conds_count: Int? = -1,
    var block_3_day_rr: Double? = Double.NaN,
    var block_5_day_rr: Double? = Double.NaN,
    var block_10_day_rr: Double? = Double.NaN,
    var block_amount: Double? = Double.NaN,
    var block_main_net_amount: Double? = Double.NaN,
    var block_tag_1: Boolean? = false,
    var block_tag_2: Boolean? = false,

    var tuyere_stock_count: Int? = null,

    var is_tuyere: Boolean? = null,

    /**
     * 1:个股第一题材,2:个股第二题材
     */
    var is_primary: Int? = null,

    /**
     * 最近几天连涨
     */
    var recentUpCounts: Int? = null
) : DZBaseBean(), StockNameInfo {
    override fun getBeanFields(): Array<Field> {
        // declaredFields lists only fields declared here, not inherited ones, and on the JVM also
        // includes the static Companion field the companion object creates.
        return this.javaClass.declaredFields
    }

    /**
     * 获取题材阐述背景色
     */
    fun getFlagBackgroundResId(): Int {
        // Any is_primary other than 1 or 2, including null, yields 0, meaning no drawable
        // resource.
        return when (is_primary) {
            1 -> {
                R.drawable.shape_bg_hot_primary
            }

            2 -> {
                R.drawable.shape_bg_hot_second
            }

            else -> {
                0
            }
        }
    }

    /**
     * 题材阐述
     */
    fun getFlagName(context: Context): String? {
        // As with the background, only 1 and 2 produce a label; null or other values give null.
        return when (is_primary) {
            1 -> {
                context.getString(R.string.hot_primary)
            }

            2 -> {
                context.getString(R.string.hot_second)
            }

            else -> {
                null
            }
        }
    }

    companion object {
        /**
         * tuyere_stock_count, is_tuyere and is_primary are not copied, so they keep their null
         * defaults and getFlagName returns null for the result.
         */
        fun createCoreHotspot(bean: CoreHotspotRecentDayBean): CoreHotspot {
            return CoreHotspot().apply {
                block_id = bean.blockId
                block_name = bean.blockName
                block_rr = bean.blockRr
                block_code = bean.blockCode
                block_mid = bean.blockMid
                rise_count = bean.riseCount
                keep_count = bean.keepCount
                fall_count = bean.fallCount
                rise_count_r = bean.riseCountR
                lim_up_count = bean.limUpCount
                lim_up_top_depth = bean.limUpTopDepth
                lim_up_conds_count = bean.limUpCondsCount
                block_3_day_rr = bean.block3DayRr
                block_5_day_rr = bean.block5DayRr
                block_10_day_rr = bean.block10DayRr
                block_amount = bean.blockAmount
                block_main_net_amount = bean.blockMainNetAmount
                block_tag_1 = bean.blockTag1
                block_tag_2 = bean.blockTag2
                recentUpCounts = bean.recentUpCounts
            }
        }
    }

    /**
     * A null name, code or market falls back to an empty string or 0, never null.
     */
    override fun getIsStockName(): String = block_name ?: ""

    override fun getIStockCode(): String = block_code ?: ""

    override fun getIStockMarket(): Int = block_mid ?: 0

    override fun getKey(): String {
        // Local copies give ViewUtils non-null values, for example a null block_mid is passed as
        // 0.
        val block_mid = this.block_mid ?: 0
        val block_code = this.block_code ?: ""
        return ViewUtils.getKey(block_mid, block_code)
    }
}
