/*
 * A single type combining six callback interfaces, so one listener object can serve all of them.
 */
package unnamed

interface WebCommandSink : CommandHandler2, TelItemChooser,
    WebNativeActions, WebBridgeHandler, PageRegistry, JsHostCallbacks
