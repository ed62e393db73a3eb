/*
 * Holds two nullable string lists, mainSkillList and subSkillList, both null by default.
 */
package com.cyvivio.app.main.market.chart.entity

data class TParameter(
    var mainSkillList: List<String>? = null,
    var subSkillList: List<String>? = null
)
