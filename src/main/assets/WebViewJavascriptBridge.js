// Page side of the bridge to net.valvarex.webs.jsbridge.BridgeWebView (URL scheme in BridgeUtil).
// BridgeHandler runs this script, joined into one line, when a page finishes loading: every
// statement ends with a semicolon and comments stand on lines of their own.
(function () {
    if (window.WebViewJavascriptBridge) {
        return;
    }
    var queue = [];
    var handlers = {};
    var callbacks = {};
    var nextId = 1;
    var frame = document.createElement('iframe');
    frame.style.display = 'none';
    document.documentElement.appendChild(frame);
    // Queues a message and tells native that the queue holds something.
    function post(message, callback) {
        if (callback) {
            var id = 'cb_' + (nextId++) + '_' + new Date().getTime();
            callbacks[id] = callback;
            message.callbackId = id;
        }
        queue.push(message);
        frame.src = 'yy://__QUEUE_MESSAGE__/';
    }
    var bridge = {
        defaultHandler: null,
        init: function (handler) {
            bridge.defaultHandler = handler;
        },
        registerHandler: function (name, handler) {
            handlers[name] = handler;
        },
        callHandler: function (name, data, callback) {
            post({handlerName: name, data: data}, callback);
        },
        send: function (data, callback) {
            post({data: data}, callback);
        },
        // Native asks for the queue; the answer goes back under the name _fetchQueue.
        _fetchQueue: function () {
            var text = JSON.stringify(queue);
            queue = [];
            frame.src = 'yy://return/_fetchQueue/' + encodeURIComponent(text);
        },
        _handleMessageFromNative: function (text) {
            var message = JSON.parse(text);
            if (message.responseId) {
                var done = callbacks[message.responseId];
                delete callbacks[message.responseId];
                if (done) {
                    done(message.responseData);
                }
                return;
            }
            var reply = function () {};
            if (message.callbackId) {
                var callbackId = message.callbackId;
                reply = function (data) {
                    post({responseId: callbackId, responseData: data});
                };
            }
            var handler = message.handlerName ? handlers[message.handlerName] : bridge.defaultHandler;
            if (handler) {
                handler(message.data, reply);
            }
        }
    };
    window.WebViewJavascriptBridge = bridge;
    var ready = document.createEvent('Events');
    ready.initEvent('WebViewJavascriptBridgeReady');
    ready.bridge = bridge;
    document.dispatchEvent(ready);
})();
