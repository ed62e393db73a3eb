/*
 * Holds a nullable StrongestHotspot list with a type code defaulting to 0.
 */
package com.cyvivio.app.main.api.entity

data class StrongestHotspotBean(
    var list: List<StrongestHotspot>? = null,
    var type: Int? = 0,
)
