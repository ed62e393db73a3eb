/*
 * Describes one sector block linked to a reason record. lrId defaults to -1 and stockCount to 0
 * when not supplied.
 */
package com.cyvivio.app.main.market.feature.entity

data class ReasonBlock(
        val blockCode: String? = "", //板块代码
        val blockName: String? = "", //板块名称
        val createTime: String? = "", //创建时间
        val lrId: Int? = -1,
        val publishTime: String? = "", //发布时间
        val stockCount: Int? = 0 //成分股数量
)
