package com.cyvivio.app.main.market.block.ui

/**
 * Other (non-first) columns of the quote tables that [DhQuoteCellBinder] fills: their per-cell
 * style travels in the cell's dataTag as [CellData].
 */
class DhQuoteOtherViewCell {

    /**
     * 单元格数据
     *
     * @param specialType 特殊类型（-1 为普通单元格）
     * @param isBold 是否加粗显示
     * @param iconResource 文本背景资源（0 为无）
     */
    class CellData(
        val specialType: Int,
        var isBold: Boolean = false,
        var iconResource: Int = 0
    )
}
