package unnamed;

/**
 * The common super-interface of the app's services, sources and callbacks; it adds no members.
 */
public interface BaseLoadable {
}
