package com.cyvivio.app.main.user.bean

/**
 * 消息开关信息
 */
data class MessageSwitchBean(
    var info: Boolean? = false,
    var live: Boolean? = false,
    var plate: Boolean? = false,
    var signal: Boolean? = false,
    var stock: Boolean? = false,
    var system: Boolean? = false,
    var warning: Boolean? = false
)
