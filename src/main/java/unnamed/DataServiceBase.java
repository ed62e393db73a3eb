package unnamed;

/**
 * Common type of the data services and presenters (quote listeners, market data sources); it
 * declares no members, each service adds its own.
 */
public interface DataServiceBase {
}
