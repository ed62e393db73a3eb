package dz.app.quote.model;

import org.json.JSONObject;

import dz.app.quote.DZRequest;

/**
 * A request whose text is given whole by the caller and sent as it is; mf and sf are read from it.
 */
public class DZDirectionRequest extends DZRequest {
    public final String content;

    public DZDirectionRequest(String content, String url, String reqId) {
        super(url, reqId);
        this.content = content == null ? "" : content;
    }

    private int read(String key) {
        try {
            return new JSONObject(content).optInt(key);
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public int getMf() {
        return read("mf");
    }

    @Override
    public int getSf() {
        return read("sf");
    }

    @Override
    public String getRespClass() {
        return DZResultResp.class.getName();
    }

    @Override
    public String toSendData() {
        return content;
    }
}
