/*
 * Marker interface adding no members to BaseLoadable.
 */
package unnamed;

public interface LoadableSource extends BaseLoadable {
}
