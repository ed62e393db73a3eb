package unnamed;

import java.util.List;

/**
 * A {@link DataListCallback} whose three results do nothing unless overridden, for callers that
 * only care about one of them.
 */
public interface DataCallback<T> extends DataListCallback<T> {
    @Override
    default void onUpdateDataList(List<T> data, int totalPage, String moreFlag) {
    }

    @Override
    default void onUpdateEmptyList(String message) {
    }

    @Override
    default void onUpdateError(int code, String message) {
    }
}
