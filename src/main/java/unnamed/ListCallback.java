package unnamed;

import java.util.List;

/**
 * Receives a list result with its code and message.
 */
public interface ListCallback<T> {
    void callback(List<T> list, int code, String msg);
}
