package unnamed;

/**
 * Declares no members of its own and only inherits what DataServiceBase defines.
 */
public interface MarkerInterface extends DataServiceBase {
}
