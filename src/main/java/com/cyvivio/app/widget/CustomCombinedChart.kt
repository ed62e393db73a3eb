/*
 * Extends the chart library's CombinedChart so the marker shows an entry and highlight supplied by
 * the caller, and so a reset also clears references held in a library object pool.
 * setEntryAndHighlight stores the pair that drawMarkers reads. resetChart clears the chart first
 * and then walks the pool by reflection.
 */
package com.cyvivio.app.widget

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import com.github.mikephil.charting.charts.CombinedChart
import com.github.mikephil.charting.data.CombinedData
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.interfaces.datasets.IDataSet as ChartDataSet
import com.github.mikephil.charting.highlight.Highlight as ChartHighlight
import com.github.mikephil.charting.jobs.ViewPortJob as ChartRunnable
import com.github.mikephil.charting.listener.OnChartValueSelectedListener as ChartValueSelectedListener
import com.github.mikephil.charting.utils.ObjectPool
import com.github.mikephil.charting.jobs.MoveViewJob as PooledChartRunnable
import unnamed.PrintUtils

class CustomCombinedChart : CombinedChart {

    /**
     * Both values stay null until setEntryAndHighlight is called; drawMarkers may replace
     * mHighlight with a matching highlight from the chart.
     */
    var mEntry: Entry? = null
    var mHighlight: ChartHighlight? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attributeSet: AttributeSet) : super(
        context,
        attributeSet
    )

    constructor(
        context: Context,
        attributeSet: AttributeSet,
        defStyle: Int
    ) : super(context, attributeSet, defStyle)

    //清理对象池中对象的引用
    private fun clearRendererPool() {
        // Reads the static field "i" of the pooled job class, then the array in the pool's field
        // "c", and sets field "h" to null on each element that is a ChartRunnable. If the library
        // does not declare these fields, getDeclaredField throws and the exception is only
        // printed.
        try {
            val clzPool = PooledChartRunnable::class.java
            val poolField = clzPool.getDeclaredField("i")
            poolField.isAccessible = true
            //获取静态的 pool对象
            val objectPool = poolField[null] as? ObjectPool<*>

            val itemField = ObjectPool::class.java.getDeclaredField("c")
            itemField.isAccessible = true
            //数组
            val items = itemField[objectPool] as? Array<*>
            if (items != null) {
                //遍历 对象池中的引用，修改
                for (i in items.indices) {
                    // Null slots and elements of other types are skipped.
                    val chartRunnable = items[i] as? ChartRunnable
                    if (chartRunnable != null) {
                        val summaryField = ChartRunnable::class.java.getDeclaredField("h")
                        summaryField.isAccessible = true
                        summaryField[chartRunnable] = null
                    }
                }
            }
            PrintUtils.instance.dbe("clearPool", items?.toString())
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }
    }

    fun resetChart() {
        // clear() runs first; the pool is cleared afterwards.
        clear()
        clearRendererPool()
    }

    /**
     * These values feed the marker in drawMarkers; a null highlight makes drawMarkers draw nothing.
     */
    fun setEntryAndHighlight(entry: Entry?, highlight: ChartHighlight?) {
        this.mEntry = entry
        this.mHighlight = highlight
    }

    /**
     * Returns the chart's registered value-selected listener, or null when none is set.
     */
    fun getSelectionListener(): ChartValueSelectedListener? {
        return mSelectionListener
    }

    protected override fun drawMarkers(canvas: Canvas?) {
        if (mMarker == null) {
            return
        }
        if (mHighlight == null) {
            return
        }
        if (!isDrawMarkersEnabled() || !valuesToHighlight()) {
            return
        }

        for (i in mIndicesToHighlight.indices) {
            val mHigh = mIndicesToHighlight[i]

            // A highlight whose data set cannot be found is skipped.
            val ise = (mData as CombinedData).getDataSetByHighlight(mHigh) as? ChartDataSet<Entry>

            if (ise == null) {
                continue
            }

            // check outofbounds
            if (ise.getEntryIndex(mData.getEntryForHighlight(mHigh)) > ise.getEntryCount() * mAnimator.getPhaseX()) {
                continue
            }
            // When the stored highlight has the same x and y as this chart highlight, the chart's
            // object replaces it. The position and content below always come from the stored pair
            // rather than mHigh, so every drawn marker sits at the stored highlight's position.
            if (mHighlight != null) {
                if (mHighlight!!.getX() == mHigh.getX()) {
                    if (mHighlight!!.getY() == mHigh.getY()) {
                        mHighlight = mHigh
                    }
                }
            }
            val pos = getMarkerPosition(mHighlight)
            if (!mViewPortHandler.isInBounds(pos[0], pos[1])) {
                continue
            }
            // An IndexOutOfBoundsException from refreshContent skips this element instead of ending the draw.
            try {
                mMarker.refreshContent(mEntry, mHighlight)
            } catch (e: IndexOutOfBoundsException) {
                continue
            }

            // draw the marker
            mMarker.draw(canvas, pos[0], pos[1])
        }
    }
}
