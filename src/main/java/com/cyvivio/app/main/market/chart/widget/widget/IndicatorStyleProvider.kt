/*
 * Picks drawing styles by indicator name. accepts lists the seven indicators it handles, and
 * onChartQuery chooses a marker icon from the series data. onLayerBound and onLayerUpdated set
 * histogram interval fill and stepped lines, and measureWidth returns fixed spacing for a few
 * indicator values.
 */
package com.cyvivio.app.main.market.chart.widget.widget

import com.cyvivio.app.R
import net.valvarex.quote.chart.layer.ChartLayer
import net.valvarex.quote.chart.layer.DotChartLayer
import net.valvarex.quote.chart.layer.LineChartLayer
import net.valvarex.quote.chart.layer.MarkerChartLayer
import net.valvarex.quote.chart.layer.SymbolSeries
import unnamed.SeriesData
import unnamed.ShapeType

class IndicatorStyleProvider() : ChartLayer {

    /**
     * Any name not listed, including null, gives false.
     */
    override fun accepts(indexName: String?): Boolean {
        return when (indexName) {
            "长阳不破", "四季牛熊", "资金模型",
            "三线扭转", "擒龙追踪", "波段为王",
            "主力操盘" -> true
            else -> false
        }
    }

    override fun onTextChanged(pl: DotChartLayer, skillType: String) {
    }

    /**
     * Returns -1 when the marker layer or the data is missing. The marker is marked selected when
     * the data has no repeat, and the same flag chooses the dashed fallback icon. For icon-kind
     * strokes, the coordinates code maps to a specific icon, and several codes share one; for
     * example, "101" gives the buy icon. Unlisted codes and non-icon strokes fall back to the
     * dashed or default icon.
     */
    override fun onChartQuery(pl: MarkerChartLayer?, data: SeriesData?, pairSignal: String?): Int {
        if (pl == null || data == null) return -1
        val isDashed = data.hasNoRepeat()
        pl.setSelected(isDashed)
        if (ShapeType.Icon.getKind() == data.getStrokeType()) {
            when (data.coordinates) {
                "1" -> return R.mipmap.ic_signal_buy
                "101" -> return R.mipmap.ic_signal_buy
                "2" -> return R.mipmap.ic_signal_sell
                "122" -> return R.mipmap.ic_signal_buy
                "123" -> return R.mipmap.ic_signal_sell
                "17" -> return R.mipmap.ic_signal_17
                "120" -> return R.mipmap.ic_signal_17
                "18" -> return R.mipmap.ic_signal_18
                "188" -> return R.mipmap.ic_signal_188
                "121" -> return R.mipmap.ic_signal_18
                "28" -> return R.mipmap.ic_signal_28
                "29" -> return R.mipmap.ic_signal_29
                "30" -> return R.mipmap.ic_signal_30
                "31" -> return R.mipmap.ic_signal_31
                "88" -> return R.mipmap.ic_signal_88
                "103" -> return R.mipmap.ic_signal_103
                "108" -> return R.mipmap.ic_signal_108
                "109" -> return R.mipmap.ic_signal_109
                "110" -> return R.mipmap.ic_signal_110
                "111" -> return R.mipmap.ic_signal_111
                "112" -> return R.mipmap.ic_signal_112
                "113" -> return R.mipmap.ic_signal_113
                "114" -> return R.mipmap.ic_signal_114
                "115" -> return R.mipmap.ic_signal_115
                "116" -> return R.mipmap.ic_signal_116
                "124" -> return R.mipmap.ic_signal_124
                "125" -> return R.mipmap.ic_signal_125
                "126" -> return R.mipmap.ic_signal_126
                "127" -> return R.mipmap.ic_signal_127
                "128" -> return R.mipmap.ic_signal_128
                "129" -> return R.mipmap.ic_signal_129
            }
        }

        return if (isDashed) R.mipmap.ic_signal_dashed else R.mipmap.ic_signal_default
    }

    // 需要根据指标特殊处理
    override fun onLayerBound(bean: SeriesData, histogram: SymbolSeries, indexName: String?) {
        histogram.run {
            // Assigned on every call, so fill is on only for "主力流向" and is reset to false for any
            // other name.
            this.spaceIntervalFill = indexName == "主力流向"
        }
    }

    override fun onLayerUpdated(bean: SeriesData, line: LineChartLayer, indexName: String?) {
        line.run {
            // The seven listed names draw stepped lines. Every other name, including null, turns
            // stepping off, so a reused line layer is reset on each call.
            if ((indexName == "风警线" || indexName == "主力操盘" || indexName == "双龙狙击" ||
                        indexName == "四季牛熊" || indexName == "涨停狙击" || indexName == "趋势二波"
                        || indexName == "趋势操盘")
            ) {
                setStepped(true)
            } else {
                setStepped(false)
            }
        }
    }

    override fun onChartEvent(bean: SeriesData?, pl: MarkerChartLayer?, indexName: String?) {
    }

    /**
     * Gives 2.2 for "长阳不破" with value "1" and 1.0 for "主力操盘" with "10" or "10.00". Any other pair
     * throws IllegalStateException, so callers must ask only for these cases.
     */
    override fun measureWidth(indexName: String?, strValue: String?): Float {
        if (indexName == "长阳不破") {
            if ("1" == strValue) {
                return 2.2f // 根据实际情况设置间隔。
            }
        } else if (indexName == "主力操盘") {
            if ("10" == strValue || "10.00" == strValue) {
                return 1.0f // 根据实际情况设置间隔。
            }
        }
        throw IllegalStateException("指标[${indexName}]不需要特殊设置间隙。")
    }
}
