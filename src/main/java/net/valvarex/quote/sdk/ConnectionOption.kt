package net.valvarex.quote.sdk

import dz.app.quote.network.DZNetWorkOptions

/**
 * 行情连接配置（超时、重连、TLS、HTTP 方式）
 */
open class ConnectionOption : DZNetWorkOptions()
