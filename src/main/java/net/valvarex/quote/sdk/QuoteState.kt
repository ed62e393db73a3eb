/*
 * Twelve states, matching the 0..11 range given for quote_state.
 */
package net.valvarex.quote.sdk

/**
 * 行情状态（snapshot quote_state 0..11）
 */
enum class QuoteState {
    QSUnknown, QSBegin, QSEnd, QSTrading, QSPause, QSClose, QSPreMarket, QSPostMarket,
    QSOpenAuction, QSCloseAuction, QSWaitOpen, QSMidDay
}
