/*
 * Holds a subscription's level, package name, begin and end dates and Android version as mutable
 * values.
 */
package com.cyvivio.app.main.user.bean

data class SubscribeInfo(var level: Int = 0,
                         var packageName: String = "",
                         var beginDate: String = "",
                         var endDate: String = "",
                         var androidVersion: String = "")
