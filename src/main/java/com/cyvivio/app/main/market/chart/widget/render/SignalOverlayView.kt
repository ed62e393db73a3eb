/*
 * A series layer that, on each render, runs the base rendering and then draws its layer.
 */
package com.cyvivio.app.main.market.chart.widget.render

import android.graphics.Canvas
import net.valvarex.quote.chart.view.SeriesLayer

class SignalOverlayView : SeriesLayer() {

    override fun render(canvas: Canvas) {
        super.render(canvas)
        drawLayer(canvas)
    }
}
