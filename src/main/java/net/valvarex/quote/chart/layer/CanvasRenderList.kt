/*
 * Keeps an ordered list of CanvasRender objects and draws them all onto one canvas in insertion
 * order, so later entries draw over earlier ones.
 */
package net.valvarex.quote.chart.layer

import android.graphics.Canvas

class CanvasRenderList {
    private val renders = ArrayList<CanvasRender>()

    /**
     * Duplicates are allowed, because adding checks neither class nor instance.
     */
    fun addRender(canvasRender: CanvasRender){
        renders.add(canvasRender)
    }
    fun drawAll(canvas: Canvas){
        renders.forEach {
            it.render(canvas)
        }
    }
    /**
     * Matching is by simple class name, so any render of the same class counts, not only the same
     * instance, and the first match is returned.
     */
    fun findRender(render: CanvasRender):CanvasRender?{
        return renders.firstOrNull{  it.javaClass.simpleName == render.javaClass.simpleName }
    }

    fun containsRender(render: CanvasRender):Boolean{
        return renders.firstOrNull{  it.javaClass.simpleName == render.javaClass.simpleName } != null
    }
    fun clear(){
        renders.clear()
    }
}
