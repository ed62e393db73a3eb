package unnamed;

import android.content.Context;

import com.valvoza.shop.webcore.core.bridge.CallBackFunction;
import com.valvoza.shop.webcore.core.bridge.WebViewJavascriptBridge;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JS SDK "onVoiceRecordEnd": the page asks to hear when a recording stops by itself (after
 * WebJsHandlers.MAX_RECORD_MILLIS). From then on the page's handler "onVoiceRecordEnd" is called
 * through the bridge with {"localId": path of the recording}.
 */
public class WebJsContextHandler extends JsApiHandler {
    private final WebViewJavascriptBridge bridge;

    public WebJsContextHandler(Context context, WebViewJavascriptBridge bridge) {
        super(context);
        this.bridge = bridge;
    }

    @Override
    public void handle(String params, CallBackFunction function) {
        WebJsHandlers.getInstance(context).setOnRecordEndListener(localId -> {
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
            result.put("action", "监听录音自动停止");
            function.onCallBack(successResponse(result));
        } catch (JSONException e) {
            function.onCallBack(errorResponse(e.getMessage()));
        }
    }

    @Override
    public String getName() {
        return "onVoiceRecordEnd";
    }
}
