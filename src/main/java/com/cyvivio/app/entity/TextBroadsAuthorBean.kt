/*
 * Holds an author's id, name, avatar and rule number, all nullable.
 */
package com.cyvivio.app.entity

data class TextBroadsAuthorBean(
    var id: Long? = 0,
    var name: String? = "",
    var userAvatar: String? = "",
    var ruleNumber: String? = ""
)
