/*
 * Holds headers in a TreeMap ordered case-insensitively, so "Content-Type" and "content-type" name
 * one entry and a later setHeader replaces the earlier value. Absent keys read as an empty string.
 */
package unnamed;

import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeMap;

public class HeaderMap implements HeaderCollection {
    private byte[] content;
    private TreeMap<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    @Override
    public Iterator<String> keys() {
        Set<String> keys = this.headers.keySet();
        // Callers can iterate but cannot remove keys through this iterator.
        return Collections.unmodifiableSet(keys).iterator();
    }

    @Override
    public void setHeader(String key, String value) {
        this.headers.put(key, value);
    }

    @Override
    public byte[] getBytes() {
        return this.content;
    }

    @Override
    public boolean contains(String key) {
        return this.headers.containsKey(key);
    }

    @Override
    public String getValue(String key) {
        String value = (String)this.headers.get(key);
        return value == null ? "" : value;
    }
}
