package unnamed;

/**
 * Common type of the handlers that take a piece of input; each adds its own handle method.
 */
public interface BaseHandler {
}
