/*
 * Turns a JSON success response into a ListCallback result. Inside a task passed to
 * ThreadUtils.execute, the JSON is parsed into dataClass; if that yields an object, it is sent as
 * a one-element list with code 0 and the current message.
 */
package unnamed;

import java.util.List;

import org.json.JSONObject;

public class JsonObjectCallback<T> extends BaseCallback<T> {
  private final Class<T> dataClass;

  public JsonObjectCallback(ListCallback<T> callback) {
    this(callback, false);
  }

  public JsonObjectCallback(ListCallback<T> callback, boolean checkLogin) {
    super(callback, checkLogin);
    this.dataClass = this.getTClass();
  }

  public JsonObjectCallback(ListCallback<T> callback, Class<T> tClass) {
    super(callback);
    this.dataClass = tClass == null ? this.getTClass() : tClass;
  }

  @Override
  public void onSuccessCode(final JSONObject json) {
    ThreadUtils.execute(new Runnable() {
        @Override
        public void run() {
            try {
                T object = JsonUtils.fromJson(json.toString(), JsonObjectCallback.this.dataClass);
                if (object != null && mCallback != null) {
                    List<T> list = mCallback.createList(1);
                    list.add(object);
                    mCallback.callback(list, 0, getMessage());
                } else {
                    empty(getMessage());
                }

            } catch (Exception e) {
                if (mCallback != null) {
                    mCallback.callback(mCallback.createList(0), -2018, getMessage());
                }
            }
        }
    });
  }
}
