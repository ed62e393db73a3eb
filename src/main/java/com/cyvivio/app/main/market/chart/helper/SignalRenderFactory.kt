/*
 * Creates the signal overlay renderers for a list of SignalType values, each attached to the given
 * ZoomableLayer and given mTierHeight as its tier spacing. Before it registers a renderer, it
 * checks the CanvasRenderList and reuses the instance already held there for that type. A renderer
 * is added to the canvas list only when none matching it is present. The returned list follows the
 * order of the requested types.
 */
package com.cyvivio.app.main.market.chart.helper

import android.content.Context

import com.cyvivio.app.main.market.chart.widget.render.AiStockSelectedSignalRender
import com.cyvivio.app.main.market.chart.widget.render.DragonTigerStockSignalRender
import com.cyvivio.app.main.market.chart.widget.render.SelectableSignalRender
import com.cyvivio.app.main.market.chart.widget.render.SelectedMasterStockSignalRender
import com.cyvivio.app.main.market.chart.widget.render.SmartInvestmentSelectionSignalRender
import com.cyvivio.app.main.market.chart.widget.render.StageSelectedSignalRender
import com.cyvivio.app.main.market.chart.widget.render.TotalDragonSelectedSignalRender

import net.valvarex.quote.chart.layer.CanvasRenderList
import net.valvarex.quote.chart.layer.ZoomableLayer

class SignalRenderFactory(private val context: Context, private val mTierHeight: Int) {

    /**
     * 创建渲染器
     */
    private fun createRender(type: SignalType, layer: ZoomableLayer): SelectableSignalRender {
        // The when is exhaustive over SignalType, so adding an enum value requires a branch here.
        val render = when (type) {
            SignalType.MASTER_SELECTED -> SelectedMasterStockSignalRender(context)
            SignalType.AI_STOCK_SELECTED -> AiStockSelectedSignalRender(context)
            SignalType.TOTAL_DRAGON -> TotalDragonSelectedSignalRender(context)
            SignalType.STAGE_SELECT -> StageSelectedSignalRender(context)
            SignalType.SMART_INVESTMENT_SELECT -> SmartInvestmentSelectionSignalRender(context)
            SignalType.DRAGON_TIGER_STOCK -> DragonTigerStockSignalRender(context)
        }.apply {
            attach(layer)
            setTierSpacing(mTierHeight)
        }
        return render
    }

    /**
     * 创建渲染器列表
     */
    fun createRenders(
        types: List<SignalType>,
        line: ZoomableLayer,
        canvasRenderHelper: CanvasRenderList
    ): List<SelectableSignalRender> {
        val list = mutableListOf<SelectableSignalRender>()
        types.forEach {
            val render = createRender(it, line)
            // A new renderer is built on every call and used as the lookup key. When the list
            // reports a match, the stored instance is returned and the new one is discarded.
            if (canvasRenderHelper.containsRender(render)) {
                // 获取已存在的渲染器
                // 1. 确保 findRender 返回的类型是 SelectableSignalRender
                // 2. 若查找失败（返回 null）则跳过，避免空指针
                val foundRender = canvasRenderHelper.findRender(render) ?: return@forEach
                list.add(foundRender as SelectableSignalRender)
            } else {
                canvasRenderHelper.addRender(render)
                list.add(render)
            }
        }
        return list
    }
}
