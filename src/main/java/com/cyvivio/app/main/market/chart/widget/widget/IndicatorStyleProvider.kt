package com.cyvivio.app.main.market.chart.widget.widget

import net.valvarex.quote.chart.layer.ChartLayer
import net.valvarex.quote.chart.layer.DotChartLayer
import net.valvarex.quote.chart.layer.LineChartLayer
import net.valvarex.quote.chart.layer.MarkerChartLayer
import net.valvarex.quote.chart.layer.SymbolSeries
import unnamed.SeriesData
import unnamed.ShapeType

/**
 * Per-indicator styling hooks: accepted names, marker drawables per signal code, stepped lines and
 * special spacing.
 */
class IndicatorStyleProvider() : ChartLayer {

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

    override fun onChartQuery(pl: MarkerChartLayer?, data: SeriesData?, pairSignal: String?): Int {
        // Returns -1 when either argument is null. The marker's selected state always follows
        // isDashed.
        if (pl == null || data == null) return -1
        val isDashed = data.hasNoRepeat()
        pl.setSelected(isDashed)
        // Only icon-type data with a listed code gets a specific resource, and several codes share
        // one. Everything else falls through to one of two defaults chosen by isDashed.
        if (ShapeType.Icon.getKind() == data.getStrokeType()) {
            when (data.coordinates) {
                "1" -> return 2131624361
                "101" -> return 2131624361
                "2" -> return 2131624360
                "122" -> return 2131624361
                "123" -> return 2131624360
                "17" -> return 2131624352
                "120" -> return 2131624352
                "18" -> return 2131624353
                "188" -> return 2131624354
                "121" -> return 2131624353
                "28" -> return 2131624355
                "29" -> return 2131624356
                "30" -> return 2131624357
                "31" -> return 2131624358
                "88" -> return 2131624359
                "103" -> return 2131624338
                "108" -> return 2131624339
                "109" -> return 2131624340
                "110" -> return 2131624341
                "111" -> return 2131624342
                "112" -> return 2131624343
                "113" -> return 2131624344
                "114" -> return 2131624345
                "115" -> return 2131624329
                "116" -> return 2131624330
                "124" -> return 2131624346
                "125" -> return 2131624347
                "126" -> return 2131624348
                "127" -> return 2131624349
                "128" -> return 2131624350
                "129" -> return 2131624351
            }
        }

        return if (isDashed) 2131624264 else 2131624160
    }

    // 需要根据指标特殊处理
    override fun onLayerBound(bean: SeriesData, histogram: SymbolSeries, indexName: String?) {
        histogram.run {
            // Assigned for every name, so a reused series never keeps spaced fill after switching
            // away from "主力流向".
            this.spaceIntervalFill = indexName == "主力流向"
        }
    }

    override fun onLayerUpdated(bean: SeriesData, line: LineChartLayer, indexName: String?) {
        line.run {
            // The else branch clears the stepped state for every other indicator, which matters
            // when a line layer is reused.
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
     * Only two name/value pairs have a spacing, and any other call throws IllegalStateException.
     * The values compare as strings, which is why both "10" and "10.00" are listed.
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
