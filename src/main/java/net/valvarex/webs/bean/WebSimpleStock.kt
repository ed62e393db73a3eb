package net.valvarex.webs.bean

/**
 * 股票精简数据
 */
data class WebSimpleStock(var market: String? = null,
                          var code: String? = null,
                          var name: String? = null)
