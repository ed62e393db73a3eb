// Sends a command to the app through its bridge: BridgeWebView's handler "executeNative" takes
// {command, content, params} (the app runs WebViewJavascriptBridge.js in the page once it has
// loaded, and the bridge then announces itself with the WebViewJavascriptBridgeReady event).
function nativeCommand(command, content, params, callback) {
    var message = JSON.stringify({command: command, content: content, params: params || {}});
    var send = function (bridge) {
        bridge.callHandler('executeNative', message, callback);
    };
    if (window.WebViewJavascriptBridge) {
        send(window.WebViewJavascriptBridge);
    } else {
        document.addEventListener('WebViewJavascriptBridgeReady', function (e) {
            send(e.bridge);
        }, false);
    }
}
