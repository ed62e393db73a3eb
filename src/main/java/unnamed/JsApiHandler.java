package unnamed;

import android.content.Context;

import org.json.JSONObject;

/**
 * Base of the device, download and voice JS SDK handlers; answers in the same JSON form as
 * BaseJsHandler (successResponse: result with "code" 0, errorResponse: {"code":-1,"msg":...}).
 */
public abstract class JsApiHandler extends BaseJsHandler {

    public JsApiHandler() {
    }

    public JsApiHandler(Context context) {
        super(context);
    }

    public String successResponse(JSONObject result) {
        return successResult(result);
    }

    public String errorResponse(String reason) {
        return failResult(reason);
    }
}
