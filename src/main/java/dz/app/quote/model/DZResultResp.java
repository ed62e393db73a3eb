package dz.app.quote.model;

import dz.app.quote.DZResponse;

/**
 * A reply that carries only its code and message (and the errors the SDK makes itself).
 */
public class DZResultResp extends DZResponse {

    public DZResultResp() {
    }

    public DZResultResp(int code, String message) {
        super(code, message);
    }
}
