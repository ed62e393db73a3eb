/*
 * Volley listener that unwraps a JSON envelope with code, message and result fields, then calls
 * onSuccessCode when code is 0 or onErrorCode otherwise. Network errors also end in onErrorCode,
 * with their code taken from ErrorCodes. When isSyncParse is true, parsing and both callbacks go
 * through ThreadUtils.execute instead of running on the thread that delivered the response.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Log;

import hk.android.volley.VolleyError;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class JsonResponseListener implements ResponseListener {
    private int code = 0;
    private String message = "";
    protected Object tag;
    /**
     * Fixed at construction; the no-argument constructor sets it to false.
     */
    private final boolean isSyncParse;

    public JsonResponseListener(){
        this(false);
    }

    public JsonResponseListener(boolean isSyncParse){
        this.isSyncParse = isSyncParse;
    }

    private JSONObject analyzeResponse(JSONObject response){
        JSONObject res = new JSONObject();
        try {
            // Reached only when result is not a JSON object; an array is wrapped, so
            // {"result":[1,2]} becomes {"data":[1,2]}.
            JSONArray arr = response.optJSONArray("result");
            if(null == arr){
                return handleOtherObjectType(response);
            }
            res.put("data", arr);
        } catch (Exception e) {
            PrintUtils.errorLog.e(getClass().getSimpleName(), "解析response异常>>"+e.toString());
            // On failure the caller gets an empty object, never null.
            return new JSONObject();
        }
        return res;
    }

    private void doError(final int code, final String errorMsg){
        if(PrintUtils.debugEnabled){
            PrintUtils.debugLog.d("响应线程(解析)>>", Thread.currentThread().getName() + "");
        }
        // Unlike doResponse, this leaves code and message as they were, so getCode and getMessage
        // keep earlier values.
        onErrorCode(code, errorMsg);
    }

    private void doResponse(JSONObject response){
        if(null == response){
            return ;
        }
        if(PrintUtils.debugEnabled){
            PrintUtils.debugLog.d("响应线程(解析)>>", Thread.currentThread().getName() + "");
        }

        // A missing code falls back to -1, so a response without one takes the error path.
        int code = analyzeCode(response);
        // An absent message is stored as an empty string for getMessage, while onErrorCode
        // receives the default "load failed.".
        String message = response.optString("message");
        setCode(code);
        setMessage(message);
        /*
         * result 节点的值为JsonObject时直接使用，
         * 否则构造一个带data字段的JsonObject
         */
        JSONObject res = analyzeResponseForResult(response);
        // Example: {"code":3,"result":"x"} stores code 3 and calls onErrorCode(3, message); the
        // {"data":["x"]} built above goes unused.
        if(code == 0){
            onSuccessCode(res);
        }else{
            onErrorCode(code, response.optString("message", "load failed."));
        }
    }

    private JSONObject handleOtherObjectType(JSONObject response) {
        // optString turns a non-string result into text, so {"result":5} gives {"data":["5"]}; an
        // absent result gives an empty object.
        String dataStr = response.optString("result");
        if (!TextUtils.isEmpty(dataStr)) {
            JSONObject datas = new JSONObject();
            JSONArray arr = new JSONArray();
            arr.put(dataStr);
            try {
                datas.put("data", arr);
            } catch (Exception e) {
                PrintUtils.errorLog.e(getClass().getSimpleName(), "重新封包异常>>"+e.toString());
            }
            return datas;
        }else{
            return new JSONObject();
        }
    }

    protected int analyzeCode(JSONObject response){
        return response.optInt("code", -1);
    }

    protected JSONObject analyzeResponseForResult(JSONObject response){
        JSONObject res = null;
        JSONObject data = response.optJSONObject("result");
        if(null == data){
            res = analyzeResponse(response);
        }else{
            res = data;
        }
        return res;
    }

    public final int getCode() {
        return code;
    }

    public final String getMessage() {
        return message;
    }

    @Override
    public void onErrorResponse(final VolleyError error) {
        Log.e("VolleyResponseListener", "", error);
        Log.e("VolleyResponseListener", "request take time: " + error.getNetworkTimeMs());
        if(isSyncParse){
            ThreadUtils.execute(new Runnable() {
                @Override
                public void run() {
                    // The Volley error is mapped to a code by ErrorCodes, and its toString becomes
                    // the message.
                    doError(ErrorCodes.getCode(error), error.toString());
                }
            });
        } else {
            doError(ErrorCodes.getCode(error), error.toString());
        }
    }

    public final void setCode(int code) {
        this.code = code;
    }

    public final void setMessage(String msg) {
        this.message = msg;
    }

    public JsonResponseListener setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    @Override
    public void onResponse(JSONObject response) {
        if(isSyncParse){
            final JSONObject temp = response;
            ThreadUtils.execute(new Runnable() {
                @Override
                public void run() {
                    doResponse(temp);
                }
            });
        } else {
            doResponse(response);
        }
    }

}
