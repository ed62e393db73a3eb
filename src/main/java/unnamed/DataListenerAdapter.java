package unnamed;

import java.util.List;

/**
 * A {@link DataListener} whose three results do nothing unless overridden.
 */
public class DataListenerAdapter<T> implements DataListener<T> {
    @Override
    public void onUpdateDataList(List<T> data, int totalPage, String moreFlag) {
    }

    @Override
    public void onUpdateEmptyList(String message) {
    }

    @Override
    public void onUpdateError(int code, String message) {
    }
}
