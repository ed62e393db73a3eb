/*
 * Holds one record pairing a block with a stock and maps its isPrimary code to a flag background
 * drawable and a localized label; only the values 1 and 2 produce a flag.
 */
package com.cyvivio.app.main.market.corehotspot.entity

import android.content.Context
import androidx.annotation.DrawableRes
import com.cyvivio.app.R

data class BlockCoreHotspotBean(
    var blockId: Int? = null,
    var blockName: String? = null,
    var blockRr: Double? = null,
    var blockCode: String? = null,
    var blockMid: Int? = null,
    var stockEid: Int? = null,
    var stockMid: Int? = null,
    var stockCode: String? = null,
    var stockName: String? = null,
    var stockRr: Double? = null,
    var tradeDate: Long? = null,
    var isPrimary: Int? = null,
    var stageName: String? = null,
    var isTuyere: Int? = null
) {

    @DrawableRes
    fun getFlagBackgroundResId(): Int {
        // Returns 0 when isPrimary is null or any other value, so callers must treat 0 as having
        // no background.
        return when (isPrimary) {
            1 -> {
                R.drawable.vector_block_flag_bg_outter
            }
            2 -> {
                R.drawable.vector_block_flag_bg_inner
            }
            else -> 0
        }
    }

    fun getFlagName(context: Context): String? {
        // Yields null for the same unmatched codes, meaning there is no label text.
        return when (isPrimary) {
            1 -> {
                context.getString(R.string.label_core)
            }
            2 -> {
                context.getString(R.string.label_subordinate_core)
            }
            else -> null
        }
    }
}
