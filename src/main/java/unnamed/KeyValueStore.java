/*
 * Looks up string values by key, with key iteration and raw bytes.
 */
package unnamed;

import java.util.Iterator;

public interface KeyValueStore {
    Iterator<String> keys();

    byte[] getBytes();

    boolean contains(String key);

    String getValue(String key);
}
