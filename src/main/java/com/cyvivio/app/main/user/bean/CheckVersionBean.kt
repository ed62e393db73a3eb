/*
 * Holds version-check fields, all nullable with defaults, so it can be built with no arguments.
 */
package com.cyvivio.app.main.user.bean

data class CheckVersionBean(
        var appMarket: String? = "",
        var clientType: String? = "",
        var id: Int? = 0,
        var orgCode: String? = "",
        var remark: String? = "",
        var versionChecking: String? = ""
)
