package unnamed;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses the "data" array of a JSON answer into a list of T and hands it to the list callback.
 */
public class JsonListCallback<T> extends BaseCallback<T> {
  private final Class<T> dataClass;

  public JsonListCallback(ListCallback<T> callback, Class<T> tClass) {
    super(callback);
    // A null class falls back to getTClass.
    this.dataClass = tClass == null ? this.getTClass() : tClass;
  }

  @Override
  public void onSuccessCode(final JSONObject json) {
    ThreadUtils.execute(new Runnable() {
        @Override
        public void run() {
            try {
                JSONArray array = json.optJSONArray("data");
                if (array == null || mCallback == null) {
                    // No array, or no callback, counts as an empty response.
                    empty(getMessage());
                    return;
                }
                List<T> list = mCallback.createList(array.length());
                for (int i = 0; i < array.length(); i++) {
                    T item = JsonUtils.fromJson(array.get(i).toString(), dataClass);
                    if (item != null) {
                        list.add(item);
                    }
                }
                mCallback.callback(list, 0, getMessage());
            } catch (Exception e) {
                if (mCallback != null) {
                    // Any exception from parsing or from the callback is reported as an empty list
                    // with code -2018, as JsonObjectCallback does.
                    mCallback.callback(mCallback.createList(0), -2018, getMessage());
                }
            }
        }
    });
  }
}
