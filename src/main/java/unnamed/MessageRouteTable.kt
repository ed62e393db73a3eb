/*
 * Maps twelve action strings to the handler classes that process them. Each routes() call builds a
 * new read-only map, a lookup must match the action exactly, including case, and an unknown action
 * yields null.
 */
package unnamed

class MessageRouteTable {
    /**
     * 静态消息表（路由表形式）：
     * key 为 action，value 为真正执行处理的 Java Class。
     */
    fun routes(): Map<String, Class<out WebCommandHandler>> {
        // All keys are distinct, so no entry overrides another.
        return mapOf(
            "msg.goToMarketLive" to BigMarketLiveBridge::class.java,
            "msg.getTradeDate" to TradeDaysCommand::class.java,
            "msg.getAuthority" to WebViewCommandHandler::class.java,
            "msg.getIsDiscCenter" to NetworkStateCommand::class.java,
            "view.openLiveNewPage" to OpenWebTitleHandler::class.java,
            "view.downLoadImage" to SaveImageCommand::class.java,
            "msg.goToMasterSelect" to StockPageJumpHandler::class.java,
            "msg.getStageConfigList" to StageManageJsHandler::class.java,
            "msg.H5Mounted" to BridgeCommandHandler::class.java,
            "msg.GetUser" to GetUserMessage::class.java,
            "msg.registerAccount" to SaveAccountAction::class.java,
            "msg.close" to CloseCommandHandler::class.java
        )
    }
}
