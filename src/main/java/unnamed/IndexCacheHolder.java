/*
 * Declares an empty subclass of BaseFlagEvent that adds no members of its own.
 */
package unnamed;

public class IndexCacheHolder extends BaseFlagEvent {
}
