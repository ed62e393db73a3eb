/*
 * The base of parsed replies. parse reads the envelope through parseBaseData, then hands the
 * object found under getBodyKey to parseBody, which subclasses override. getUserReqId recovers the
 * caller's id from req_id unless one was set directly, and isSuccess counts code 0 as success.
 */
package dz.app.quote;

import org.json.JSONObject;

/**
 * A reply of the quote protocol: {"mf", "sf", "req_id", "code", "msg", "body"}. Subclasses read
 * the body in parseBody.
 */
public abstract class DZResponse {
    public int code;
    public String message;
    public int mf;
    public int sf;
    public String reqid;
    public String session;
    protected String userReqId;

    public DZResponse() {
    }

    public DZResponse(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getBodyKey() {
        return "body";
    }

    public void parseBaseData(JSONObject data) {
        if (data == null) {
            return;
        }
        mf = data.optInt("mf");
        sf = data.optInt("sf");
        reqid = data.optString("req_id", "");
        // optInt gives 0 for a missing key, so a reply without "code" counts as a success.
        code = data.optInt("code");
        // "msg" wins whenever the key is present: {"msg":"","message":"x"} gives an empty message.
        message = data.has("msg") ? data.optString("msg") : data.optString("message", "");
        session = data.optString("session", "");
    }

    public void parse(JSONObject json) {
        parseBaseData(json);
        if (json != null) {
            JSONObject body = json.optJSONObject(getBodyKey());
            // A body that is missing or is not an object, such as an array, skips parseBody.
            if (body != null) {
                parseBody(body);
            }
        }
    }

    public void parseBody(JSONObject body) {
    }

    /** Takes the base values of another response. */
    public void copy(DZResponse other) {
        if (other == null) {
            return;
        }
        code = other.code;
        message = other.message;
        mf = other.mf;
        sf = other.sf;
        reqid = other.reqid;
        session = other.session;
        // Copies the other response's resolved id, so this response keeps it even if its own reqid
        // differs.
        userReqId = other.getUserReqId();
    }

    public int getMf2() {
        return mf;
    }

    public int getSf2() {
        return sf;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /** The caller's id: the part of req_id before '#'. */
    public String getUserReqId() {
        // An id set directly takes precedence over whatever req_id holds.
        if (userReqId != null) {
            return userReqId;
        }
        if (reqid == null || reqid.isEmpty()) {
            return null;
        }
        int p = reqid.indexOf('#');
        // "42#DZQuoteTickResp" gives "42", and text without '#' is returned whole. Because
        // parseBaseData stores "" for a missing req_id, that case returns null.
        return p >= 0 ? reqid.substring(0, p) : reqid;
    }

    public void setUserReqId(String userReqId) {
        this.userReqId = userReqId;
    }

    public boolean isSuccess() {
        return code == 0;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + mf + "/" + sf + ", code=" + code + ", msg=" + message + ", req=" + getUserReqId() + "]";
    }
}
