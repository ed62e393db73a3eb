package net.valvarex.quote.sdk

/**
 * 全局推送接收者：行情、分笔、经纪队列推送
 */
interface NewPush : QuotePush, TickPush, BrokerPush
