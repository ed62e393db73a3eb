package net.valvarex.webs.ui

import net.valvarex.webs.jsbridge.BridgeHandler
import net.valvarex.webs.jsbridge.BridgeWebView

/**
 * Bridge 处理器基类。
 */
abstract class BaseBridgeHandler(
    bridgeWebView: BridgeWebView
) : BridgeHandler(bridgeWebView)
