package dz.app.quote;

import org.json.JSONObject;

/**
 * A reply without a known response class (no req_id, or a plugin reply keyed by "ReqID"). It keeps
 * the whole JSON in sourceObject.
 */
public class DZUnknownResp extends DZResponse {
    public JSONObject sourceObject;

    public DZUnknownResp() {
    }

    public DZUnknownResp(JSONObject sourceObject) {
        this.sourceObject = sourceObject;
    }

    public JSONObject getSourceObject() {
        return sourceObject;
    }

    @Override
    public void parse(JSONObject json) {
        sourceObject = json;
        super.parse(json);
        if (json != null && (reqid == null || reqid.isEmpty()) && json.has("ReqID")) {
            reqid = String.valueOf(json.optInt("ReqID"));
            code = json.optInt("Status", code);
            if (json.has("Msg")) {
                message = json.optString("Msg");
            }
        }
    }
}
