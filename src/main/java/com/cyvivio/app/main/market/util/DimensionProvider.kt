/*
 * Read-only chart sizes, counts and text size an implementer supplies.
 */
package com.cyvivio.app.main.market.util

interface DimensionProvider {
    val chartWidth: Int
    val chartHeight: Int
    val itemCount: Int
    val contentWidth: Int

    val paddingTop: Int
    val index: Int
    val textSize2: Int
}
