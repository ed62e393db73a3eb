package unnamed;

import android.content.Context;

import com.valvoza.shop.webcore.core.bridge.CallBackFunction;
import com.valvoza.shop.webcore.core.bridge.WebViewJavascriptBridge;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JS SDK "onVoicePlayEnd": the page asks to hear when a voice has played to its end. From then on
 * the page's handler "onVoicePlayEnd" is called through the bridge with {"localId": the voice}.
 */
public class WebJsBridgeHandler extends JsApiHandler {
    private final WebViewJavascriptBridge bridge;

    public WebJsBridgeHandler(Context context, WebViewJavascriptBridge bridge) {
        super(context);
        this.bridge = bridge;
    }

    @Override
    public void handle(String params, CallBackFunction function) {
        WebJsHandlers.getInstance(context).setOnPlayEndListener(localId -> {
            try {
                JSONObject event = new JSONObject();
                event.put("localId", localId);
                bridge.callHandler(getName(), event.toString(), null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
        try {
            JSONObject result = new JSONObject();
            result.put("action", "监听语音播放完毕");
            function.onCallBack(successResponse(result));
        } catch (JSONException e) {
            function.onCallBack(errorResponse(e.getMessage()));
        }
    }

    @Override
    public String getName() {
        return "onVoicePlayEnd";
    }
}
