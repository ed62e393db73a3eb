/*
 * Keeps a process-wide map from method name to JsHandler and wires those handlers into a
 * WebViewJavascriptBridge. Handlers are added with register; registerAll then installs one bridge
 * handler per entry, which forwards the data and callback to the JsHandler.
 */
package unnamed;

import com.valvoza.shop.webcore.core.bridge.CallBackFunction;
import com.valvoza.shop.webcore.core.bridge.JsBridgeHandler;
import com.valvoza.shop.webcore.core.bridge.WebViewJavascriptBridge;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class JsBridgeRegistry {

    /**
     * Shared by every caller in the process; ConcurrentHashMap lets several threads register
     * handlers at the same time.
     */
    private static final ConcurrentHashMap<String, JsHandler> handlers = new ConcurrentHashMap<>();

    public static JsHandler getHandler(String method) {
        return handlers.get(method);
    }

    public static void clearHandlers() {
        handlers.clear();
    }


    /**
     * Handlers registered after this call are not installed on this bridge.
     */
    public static void registerAll(WebViewJavascriptBridge bridge) {
        for (final Map.Entry<String, JsHandler> entry : handlers.entrySet()) {
            final String method = entry.getKey();
            final JsHandler jsHandler = entry.getValue();
            bridge.registerHandler(method, new JsBridgeHandler() {
                @Override
                public void handler(String data, CallBackFunction function) {
                    jsHandler.handle(data, function);
                }
            });
        }
    }

    /**
     * The first handler registered under a name wins; later handlers with that name are ignored
     * until clearHandlers runs.
     */
    public static void register(JsHandler jsHandler) {
        handlers.putIfAbsent(jsHandler.getName(), jsHandler);
    }
}
