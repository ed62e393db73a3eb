/*
 * Extends KeyValueStore with an accessor for the item's name.
 */
package unnamed;

/**
 * 具名数据
 */
public interface NamedItem extends KeyValueStore {
    String getName();
}
