package unnamed;

/**
 * The result of an asynchronous request: the data (or null), a code (0 for success) and a message.
 */
public interface ResultCallback2<T> {
    void onResult(T data, int code, String msg);
}
