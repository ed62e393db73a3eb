package unnamed;

/**
 * A {@link DataListCallback} for quote and account requests: data, an empty result, or an error
 * code with its message.
 */
public interface DataListener<T> extends DataListCallback<T> {
}
