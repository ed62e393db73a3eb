/*
 * Pairs a title with its content, both nullable but empty by default.
 */
package com.cyvivio.app.main.service.entity

data class PushHistoryBean(
    var title: String? = "",
    var content: String? = ""
)
