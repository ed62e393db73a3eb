package unnamed;

import java.util.List;

/**
 * Hands a ListCallback result on to a DataListCallback: code 0 with data goes to
 * onUpdateDataList, code 0 without data to onUpdateEmptyList, any other code to onUpdateError
 * with the message. A null listener drops the result.
 */
public class CallbackProxy<T> extends ListCallback<T> {

    private final DataListCallback<T> listener;

    public CallbackProxy(DataListCallback<T> listener) {
        this.listener = listener;
    }

    @Override
    public void callback(List<T> list, int code, String msg) {
        onCallback(list, code, msg);
    }

    public void onCallback(List<T> dataList, int reqCode, String tag) {
        if (listener == null) {
            return;
        }
        if (reqCode != 0) {
            listener.onUpdateError(reqCode, tag);
        } else if (dataList == null || dataList.isEmpty()) {
            listener.onUpdateEmptyList(tag);
        } else {
            listener.onUpdateDataList(dataList, reqCode, tag);
        }
    }
}
