/*
 * Only the skill type "赚钱效应" gets a level series, the fixed values 2.5, 0.5 and 0.0; every other
 * type gets null.
 */
package com.cyvivio.app.main.market.chart.helper

import net.valvarex.quote.chart.layer.DoubleSeriesProvider

/**
 * 技巧图层数据提供
 * */
class SkillLayerProvider {

    fun createLevelLayer(skillType: String): DoubleSeriesProvider? {
        if (skillType == "赚钱效应") return LevelsProvider()
        return null
    }

    class LevelsProvider : DoubleSeriesProvider {
        override fun getValues(): List<Double> {
            return listOf(2.5, 0.5, 0.0)
        }
    }
}
