package com.cyvivio.app.main.user.bean

/**
 * 用户配置信息
 */
data class MessageConfigBean(
    var cusId: Int? = -1,
    var popSwitch: MessageSwitchBean? = null
)
