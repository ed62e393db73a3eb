package com.cyvivio.app.main.market.chart.helper

/**
 * Each constant maps to exactly one render class in SignalRenderFactory.createRender.
 */
enum class SignalType {
    MASTER_SELECTED, // 名师选股
    AI_STOCK_SELECTED, // AI选股
    TOTAL_DRAGON, // 总龙选股
    STAGE_SELECT, // 阶段选股
    SMART_INVESTMENT_SELECT, // 智能投资
    DRAGON_TIGER_STOCK, // 龙虎榜
}
