/*
 * Turns the two response callbacks into hooks, onSuccessCode for a non-null JSON body and
 * onErrorCode for failures, and holds a code, message and tag that callers or subclasses set.
 */
package unnamed;

import android.util.Log;

import hk.android.volley.VolleyError;

import org.json.JSONObject;

public abstract class AbstractResponseListener implements ResponseListener {
  private String message = "";
  private int code = 0;
  protected Object tag;

  public final int getCode() {
    return code;
  }

  public final String getMessage() {
    return message;
  }

  @Override
  public void onErrorResponse(final VolleyError volleyError) {
    Log.e("VolleyResponseListener", "", volleyError);
    Log.e("VolleyResponseListener", "request take time: " + volleyError.getNetworkTimeMs());
    this.onErrorCode(ErrorCodes.getErrorCode(volleyError), volleyError.toString());
  }

  public final void setCode(int i) {
    this.code = i;
  }

  public final void setMessage(String message) {
    this.message = message;
  }

  /**
   * Returns this so calls can be chained.
   */
  public AbstractResponseListener setTag(Object tag) {
    this.tag = tag;
    return this;
  }

  @Override
  public void onResponse(final JSONObject result) {
    if (result != null) {
      this.onSuccessCode(result);
    } else {
      // A null body counts as a failure with code -1, so onSuccessCode never gets null.
      this.onErrorCode(-1, "response is null");
    }
  }
}
