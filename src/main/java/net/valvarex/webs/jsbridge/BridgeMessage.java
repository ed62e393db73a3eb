package net.valvarex.webs.jsbridge;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One message on the bridge between BridgeWebView and the page's WebViewJavascriptBridge.
 * A request carries handlerName, data and (when it wants an answer) callbackId; an answer carries
 * responseId (the callbackId it answers) and responseData.
 */
public class BridgeMessage {

    private static final String CALLBACK_ID = "callbackId";
    private static final String RESPONSE_ID = "responseId";
    private static final String RESPONSE_DATA = "responseData";
    private static final String DATA = "data";
    private static final String HANDLER_NAME = "handlerName";

    private String callbackId;
    private String responseId;
    private String responseData;
    private String data;
    private String handlerName;

    public String getCallbackId() {
        return callbackId;
    }

    public void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
    }

    public String getResponseId() {
        return responseId;
    }

    public void setResponseId(String responseId) {
        this.responseId = responseId;
    }

    public String getResponseData() {
        return responseData;
    }

    public void setResponseData(String responseData) {
        this.responseData = responseData;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getHandlerName() {
        return handlerName;
    }

    public void setHandlerName(String handlerName) {
        this.handlerName = handlerName;
    }

    /**
     * JSON text of this message; fields that are null are left out.
     */
    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt(CALLBACK_ID, callbackId);
            json.putOpt(DATA, data);
            json.putOpt(HANDLER_NAME, handlerName);
            json.putOpt(RESPONSE_DATA, responseData);
            json.putOpt(RESPONSE_ID, responseId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Reads one message. A "data" or "responseData" that the page sent as an object or array is
     * kept as its JSON text.
     */
    public static BridgeMessage toObject(String jsonStr) {
        try {
            return fromJson(new JSONObject(jsonStr));
        } catch (JSONException e) {
            e.printStackTrace();
            return new BridgeMessage();
        }
    }

    /**
     * Reads the page's message queue, a JSON array of messages. Throws on text that is not such
     * an array.
     */
    public static List<BridgeMessage> toArrayList(String jsonStr) throws JSONException {
        List<BridgeMessage> list = new ArrayList<BridgeMessage>();
        if (jsonStr == null || jsonStr.length() == 0) {
            return list;
        }
        JSONArray array = new JSONArray(jsonStr);
        for (int i = 0; i < array.length(); i++) {
            list.add(fromJson(array.getJSONObject(i)));
        }
        return list;
    }

    private static BridgeMessage fromJson(JSONObject json) {
        BridgeMessage m = new BridgeMessage();
        m.setCallbackId(optText(json, CALLBACK_ID));
        m.setResponseId(optText(json, RESPONSE_ID));
        m.setResponseData(optText(json, RESPONSE_DATA));
        m.setData(optText(json, DATA));
        m.setHandlerName(optText(json, HANDLER_NAME));
        return m;
    }

    private static String optText(JSONObject json, String key) {
        Object value = json.opt(key);
        if (value == null || value == JSONObject.NULL) {
            return null;
        }
        return String.valueOf(value);
    }
}
