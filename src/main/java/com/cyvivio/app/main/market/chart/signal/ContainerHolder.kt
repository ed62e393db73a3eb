/*
 * Holds the chart layer that attach sets before any use of container.
 */
package com.cyvivio.app.main.market.chart.signal

import net.valvarex.quote.chart.layer.ZoomableLayer

abstract class ContainerHolder {
    protected lateinit var container: ZoomableLayer

    open fun attach(viewContainer: ZoomableLayer) {
        this.container = viewContainer
    }
}
