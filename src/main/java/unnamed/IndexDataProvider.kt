/*
 * Groups seven nullable accessors for bridge, command, page, chart and host-callback handlers; any
 * of them may be absent.
 */
package unnamed

interface IndexDataProvider {
    val webBridgeHandler: WebBridgeHandler?
    val telItemChooser: TelItemChooser?
    val pageRegistry: PageRegistry?
    val commandHandler: CommandHandler2?
    val jsHostCallbacks: JsHostCallbacks?
    val chartEventListener: ChartEventListener?
    val webNativeActions: WebNativeActions?
}
