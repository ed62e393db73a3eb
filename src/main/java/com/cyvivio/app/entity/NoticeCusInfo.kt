/*
 * Record with two non-null integer ids that default to zero and two nullable strings.
 */
package com.cyvivio.app.entity

data class NoticeCusInfo(
    var cusId: Int = 0,
    var nickName: String? = "",
    var pic: String? = "",
    var ucUserId: Int = 0
)
