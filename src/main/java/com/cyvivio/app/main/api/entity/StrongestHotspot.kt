package com.cyvivio.app.main.api.entity

/**
 * Only id is val and fixed after construction; the time fields stay raw strings, never parsed
 * here.
 */
data class StrongestHotspot(
    val id: Int? = -1,//	integer加工ID
    var linkLeadStock: String? = "",//		string消息内容内容
    var recommendPlate: String? = "",//		string方向名称
    var published_at: String? = "",//		string发布时间
    var created_at: String? = "",//		string数据创建时间
    var updated_at: String? = "",//		string数据更新时间
    var updated_by: String? = "",//		string数据更新者
    var created_by: String? = "",//		string数据创建者
    var customDate: String? = "",// string 	日期
)
