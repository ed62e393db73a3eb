package unnamed;

/**
 * Type of the handlers that the core passes its data to; each adds its own handle method.
 */
public interface CoreHandler {
}
