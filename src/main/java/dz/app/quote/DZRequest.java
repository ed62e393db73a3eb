package dz.app.quote;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request of the quote protocol. It is sent as {"mf", "sf", "req_id", "body"}; req_id is the
 * caller's id, '#', and the class that parses the reply, so that the reply finds both.
 */
public abstract class DZRequest {
    /** Default main function: the connection service. */
    public static final int MF_CONNECTION = 100;

    public final String url;
    public String userReqId;
    /** Response class set by the caller in place of getRespClass(). */
    public String className;

    public DZRequest(String url) {
        this(url, null);
    }

    public DZRequest(String url, String reqId) {
        this.url = url;
        this.userReqId = (reqId == null || reqId.isEmpty()) ? String.valueOf(hashCode()) : reqId;
    }

    public int getMf() {
        return MF_CONNECTION;
    }

    public abstract int getSf();

    /**
     * Name of the response class (a name without package is taken from dz.app.quote.model); by
     * default the request's own name with Resp for Req (DZQuoteTickReq is answered by
     * DZQuoteTickResp).
     */
    public String getRespClass() {
        String name = getClass().getName();
        return name.endsWith("Req") ? name.substring(0, name.length() - 3) + "Resp" : name + "Resp";
    }

    public DZJSONParamsWrapper getBody() {
        return null;
    }

    /** The body sent when getBody() gives null. */
    public Object getObjectWhenGetBodyNull() {
        return new JSONObject();
    }

    public String getTargetUrl() {
        return url;
    }

    public int getMf2() {
        return getMf();
    }

    public int getSf2() {
        return getSf();
    }

    public String getUserReqId() {
        return userReqId;
    }

    public void setUserReqId(String userReqId) {
        this.userReqId = userReqId;
    }

    /** The id that the server echoes back (before the '#'). */
    public String getReqIdByServer() {
        return userReqId;
    }

    public String getRespClassName() {
        String cls = className != null ? className : getRespClass();
        return cls == null ? "" : cls;
    }

    /** The req_id sent: the caller's id, '#', the response class. */
    public String getSendReqId() {
        return userReqId + "#" + getRespClassName();
    }

    /** Field names as a JSON array. */
    public JSONArray createFields(List<String> fields) {
        JSONArray array = new JSONArray();
        if (fields != null) {
            for (String field : fields) {
                array.put(field);
            }
        }
        return array;
    }

    public String toSendData() {
        JSONObject root = new JSONObject();
        try {
            root.put("mf", getMf());
            root.put("sf", getSf());
            root.put("req_id", getSendReqId());
            DZJSONParamsWrapper body = getBody();
            Object bodyJson = body != null ? body.get() : getObjectWhenGetBodyNull();
            root.put("body", bodyJson != null ? bodyJson : new JSONObject());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return root.toString();
    }

    /** Same for requests of one kind and body (used to keep one of them while connecting). */
    public String getKey() {
        DZJSONParamsWrapper body = getBody();
        return getTargetUrl() + "_" + getMf() + "_" + getSf() + "_" + (body != null ? body.toString() : "");
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + getMf() + "/" + getSf() + ", " + userReqId + "]";
    }

    /** One symbol of a request body. */
    public static class DZStockParams {
        public int market_id;
        public String code;

        public DZStockParams() {
        }

        public DZStockParams(int market_id, String code) {
            this.market_id = market_id;
            this.code = code;
        }

        public int getMarket_id() {
            return market_id;
        }

        public String getCode() {
            return code;
        }
    }
}
