package com.cyvivio.app.main.market.chart.widget.render

/**
 * 各种选中 bean 实例的聚合接口。
 */
interface ViewSelectedRenderProvider : RenderItem, SelectedValueProvider
