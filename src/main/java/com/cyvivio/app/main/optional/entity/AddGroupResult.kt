/*
 * Holds the result of creating a group; only customerId has no default, so callers must always
 * supply it.
 */
package com.cyvivio.app.main.optional.entity

data class AddGroupResult(
        var groupId: Int = 0,
        var customerId: Int,
        var groupName: String = "",
        var orderNo: Int = 0,
        var createTime: String = "",
        var isDefault: Int = 0) {
}
