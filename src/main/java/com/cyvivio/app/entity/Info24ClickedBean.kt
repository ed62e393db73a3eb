/*
 * Pairs an id with a timestamp, defaulting to id -1 and timestamp 0.
 */
package com.cyvivio.app.entity

data class Info24ClickedBean(
    var id: Long = -1,
    var timestamp: Long = 0
)
