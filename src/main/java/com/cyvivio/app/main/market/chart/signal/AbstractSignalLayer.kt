/*
 * Draws buy/sell signal markers over a zoomable chart by matching each signal item to a visible
 * chart entry through a string key. render first walks the visible entries and draws a point for
 * every match. It then pushes the container's layout limits into the shared BSTSignal and draws
 * the selected marker. Subclasses supply the entry and time lists, both key formats and the
 * coordinate mapping. init must run before render so that bstSignal exists, and attach must have
 * set the container.
 */
package com.cyvivio.app.main.market.chart.signal

import android.content.Context
import android.graphics.Canvas
import android.graphics.PointF
import com.cyvivio.app.main.market.chart.signal.BSTSignal.BuySellData
import net.valvarex.quote.chart.layer.CanvasRender

abstract class AbstractSignalLayer<D, T> : ContainerHolder(), CanvasRender {
    protected lateinit var bstSignal: BSTSignal
    var pattern = "MM/dd HH:mm"
        set(value) { field = value }

    protected fun requireBstSignal(): BSTSignal = bstSignal

    fun getSignal(): BSTSignal = requireBstSignal()

    override fun render(canvas: Canvas) {
        // 先绘制信号点，再更新边界并绘制
        drawSignals(canvas)
        syncAndDraw(canvas)
    }

    private fun drawSignals(canvas: Canvas) {
        // An inactive signal skips all point drawing, but render still runs syncAndDraw
        // afterwards.
        if (!requireBstSignal().active) return

        val offset = container.offset
        val currentValue = container.currentValue
        val entries = dataList
        val times = times

        try {
            val sellBuyDatas = requireBstSignal().items
            // Items are indexed by key, so when two items share a key, the later one in items
            // wins.
            val map = HashMap<String, BSTSignal.BuySellData>()
            sellBuyDatas.forEach { data ->
                map[data.keyOf()] = data
            }

            var index = 0
            // Walks only the visible count; e.g. KlineSignalLayer with offset 10 reads entries 10
            // to 10+currentValue-1 and stops early once offsetIndex reaches the list size.
            while (index < currentValue) {
                if (offsetIndex(index, offset) >= entries.size) break
                val entry = entries[index + offset]
                val buySellData = map[keyOfItem(times[index + offset])]
                if (buySellData != null) {
                    buySellData.applyBean(entry)
                    val point = computePoint(index, offset, entry)
                    requireBstSignal().drawPoint(point.x, buySellData, canvas) {
                        var y = toSignalY(it, point.y)
                        // Type 0 adds the tier offset, which moves the marker lower on the canvas.
                        // Every other type, including null, is lifted by topOffset.
                        if (buySellData.type != null && buySellData.type == 0) {
                            val offsetValue = requireBstSignal().computeTierOffset(buySellData)
                            y += offsetValue.toFloat()
                        } else {
                            y -= requireBstSignal().topOffset.toFloat()
                        }
                        y
                    }
                }
                index++
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun syncAndDraw(canvas: Canvas) {
        val contentHeight =
            container.contentHeight + container.paddingBottom + container.paddingTop
        val rightLimit = container.contentWidth + container.paddingLeft
        // Limits are only refreshed when coordinates exist; otherwise the BSTSignal keeps its
        // earlier values.
        if (container.coordinates != null) {
            val marginBootom = container.coordinates.firstLabelWidth
            requireBstSignal().minGap = marginBootom
            requireBstSignal().leftLimit = contentHeight
            requireBstSignal().setRightLimit(rightLimit)
        }

        bstSignal.drawSelected(canvas)
    }

    abstract val dataList: List<D>
    abstract val times: List<T>

    abstract fun computePoint(index: Int, offset: Int, bean: D): PointF
    protected abstract fun BuySellData.keyOf(): String
    protected abstract fun BuySellData.applyBean(bean: D)
    abstract fun toSignalY(value: Float, baseY: Float): Float
    abstract fun offsetIndex(index: Int, offset: Int): Int
    abstract fun keyOfItem(bean: T): String


    fun init(context: Context, preferSell: Boolean) {
        initSignal(context, preferSell)
    }

    /**
     * Overrides must call super first, because it creates bstSignal.
     */
    protected open fun initSignal(context: Context, preferSell: Boolean) {
        bstSignal = BSTSignal(context)
        requireBstSignal().preferSell = preferSell
    }
}
