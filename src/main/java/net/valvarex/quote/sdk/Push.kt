package net.valvarex.quote.sdk

/**
 * 推送接收者的标记接口（QuotePush、TickPush、BrokerPush）
 */
interface Push
