/*
 * Maps JS bridge message names to the classes that handle them and checks arrays of message names.
 * Several names share one handler class, so the class alone does not show which message arrived.
 * The predicate helpers return false for a null or empty array. Otherwise they return whether any
 * element equals one of their fixed names.
 */
package unnamed

/**
 * js 調用原生
 */
object WebMessageRouter {

    /**
     * The predicate only runs on a non-empty array. Null elements never equal a name, so they
     * cannot match.
     */
    private fun applyPredicate(ss: Array<String?>?, predicate: (Array<String?>) -> Boolean): Boolean =
        !ss.isNullOrEmpty() && predicate(ss)

    /**
     * buildHandlerMap is called each time, so every call allocates a new map.
     */
    fun getHandlerMap(): Map<String, Class<out WebCommandHandler>> = buildHandlerMap()

    /**
     * Keys are matched exactly and are case-sensitive, and they mix "msg.", "view." and bare
     * prefixes. If a key appeared twice, mapOf would keep the later entry.
     */
    private fun buildHandlerMap(): Map<String, Class<out WebCommandHandler>> = mapOf(
        "msg.urlMenu"                      to MenuCommandHandler::class.java,
        "msg.eventMenu"                    to MenuCommandHandler::class.java,
        "msg.nativeMenu"                   to MenuCommandHandler::class.java,
        "msg.doRotate"                     to DoRotateCommandHandler::class.java,
        "view.showPdf"                     to OpenUrlCommand::class.java,
        "url"                              to OpenContentCommandHandler::class.java,
        "msg.closeWebView"                 to CloseCommandHandler::class.java,
        "msg.setNavigationTitle"           to WebTitleCommandHandler::class.java,
        "msg.resetWebView"                 to ReloadCommandHandler::class.java,
        "view.onAndroidTouchEvent"         to TouchActionHandler::class.java,
        "msg.makeACall"                    to TelCommandHandler::class.java,
        "msg.telService"                   to TelCommandHandler::class.java,
        "msg.getStatusHeight"              to PxValueHandler::class.java,
        "msg.backButtonControl"            to BackButtonCommandHandler::class.java,
        "msg.HEADER_SET_BACK_BUTTON"       to BackButtonCommand::class.java,
        "msg.returnPage"                   to ReturnPageCommand::class.java,
        "msg.openLeftMenu"                 to ReturnPageCommand::class.java,
        "msg.getUserConfiguration"         to JsConfigCommandHandler::class.java,
        "msg.userInfo"                     to UserInfoJsBridgeHandler::class.java,
        "msg.updateUserInfo"               to UserInfoJsBridgeHandler::class.java,
        "msg.takePhotos"                   to TakePhotosAction::class.java,
        "msg.openAlbum"                    to OpenAlbumAction::class.java,
        "msg.goToKline"                    to MarketJumpHandler::class.java,
        "msg.getOptionalStock"             to JsOptionalStockHandler::class.java,
        "view.openFontConfiguration"       to UserConfigCommandHandler::class.java,
        "view.addStockToOptional"          to DataCommandHandler::class.java,
        "GetUserDepartment"                to JsCommandReplyHandler::class.java,
        "log"                              to LogBridgeAction::class.java,
        "view.openSearchPage"              to MarketScopeCommandHandler::class.java,
        "msg.reloadPage"                   to PageReloadCommandHandler::class.java,
        "msg.showReadAll"                  to ToolbarIconCommandHandler::class.java,
        "msg.NORMAL_CALL"                  to TelListCommandHandler::class.java,
        "msg.HEADER_SET_TITLE"             to WebTitleCommandHandler::class.java,
        "msg.openStockQuoteList"           to StockQuoteListCommandHandler::class.java

    )

    /**
     * These two names map to different classes, BackButtonCommandHandler and BackButtonCommand,
     * yet both count here. Example: arrayOf(null, "msg.HEADER_SET_BACK_BUTTON") gives true, while
     * arrayOf() gives false.
     */
    fun isBackButtonControl(ss: Array<String?>?): Boolean =
        applyPredicate(ss) { aks ->
            aks.contains("msg.backButtonControl") || aks.contains("msg.HEADER_SET_BACK_BUTTON")
        }

    /**
     * Both names map to ReturnPageCommand in the handler map.
     */
    fun isReturnPageCommand(ss: Array<String?>?): Boolean =
        applyPredicate(ss) { aks ->
            aks.contains("msg.returnPage") || aks.contains("msg.openLeftMenu")
        }

    /**
     * These are exactly the three names that share MenuCommandHandler.
     */
    fun isMenuCommand(ss: Array<String?>?): Boolean =
        applyPredicate(ss) { aks ->
            aks.contains("msg.urlMenu") || aks.contains("msg.eventMenu") || aks.contains("msg.nativeMenu")
        }

}
