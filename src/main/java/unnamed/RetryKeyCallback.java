/*
 * Finishes the key refresh started by EncryptResponseCallback. On success it resends the stored
 * body through postForm, which now finds the new key cached and encrypts it again. On failure it
 * reports the server's code and message to the original listener.
 */
package unnamed;

import hk.android.volley.VolleyError;

class RetryKeyCallback implements EncryptHttpUtils.KeyCallback {

    final EncryptResponseCallback callback;

    RetryKeyCallback(EncryptResponseCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(String key, String token) {
        EncryptResponseCallback c = this.callback;
        EncryptHttpUtils.postForm(c.url, c.baseUrl, c.body, c.publicKey, this.callback.listener);
    }

    @Override
    public void onError(String publicKey, int errorCode, String errorMsg) {
        EncryptResponseCallback c = this.callback;
        ResponseListenerAdapter nd = new ResponseListenerAdapter(c.listener);
        nd.notifyError(this.callback.baseUrl, new VolleyError("code:" + errorCode + ", msg:" + errorMsg), publicKey);
    }
}
