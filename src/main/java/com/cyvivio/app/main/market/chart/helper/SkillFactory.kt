package com.cyvivio.app.main.market.chart.helper

import unnamed.EmptyValueFormatter
import unnamed.IndicatorLabels

object SkillFactory {
    /**
     * 副图(技巧)
     * */
    fun createSkill(index: Int, skillType: String): IndicatorLabels {
        // The three listed skill types get EmptyValueFormatter; every other type gets plain
        // labels.
        return when (skillType) {
            "主力吸筹", "情绪节点", "赚钱效应" -> EmptyValueFormatter(index)
            else -> IndicatorLabels(index)
        }
    }
}
