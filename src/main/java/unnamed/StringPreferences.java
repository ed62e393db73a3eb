/*
 * Extends BaseLoadable with a single method that stores a string value under a key.
 */
package unnamed;

public interface StringPreferences extends BaseLoadable {

    void putString(String key, String value);
}
