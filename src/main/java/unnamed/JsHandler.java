package unnamed;

import com.valvoza.shop.webcore.core.bridge.CallBackFunction;

/**
 * One JS SDK function of the live-room page: the page calls it by getName() through the bridge
 * (JsBridgeRegistry), with its JSON parameters, and gets the answer through the callback.
 */
public interface JsHandler {
    String getName();

    void handle(String params, CallBackFunction function);
}
