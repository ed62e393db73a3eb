/*
 * Describes one tuyere block by id, name, market and code; its rise defaults to NaN, not zero.
 */
package com.cyvivio.app.main.api.entity

data class CoreTuyere(
    var tuyere_block_id: Int? = 0,
    var tuyere_block_name: String? = "", //风口题材名称
    var rise: Double? = Double.NaN, //风口涨幅（百分数）
    var block_market: Int? = 0, //风口对应市场
    var block_code: String? = "" //风口块集ID
)
