package unnamed;

/**
 * Headers that can be written as well as read (HeaderMap keeps them by key, case-insensitive).
 */
public interface HeaderCollection extends KeyValueStore {
    void setHeader(String key, String value);
}
