package unnamed;

/**
 * Base of the small event objects posted on the event bus; subclasses carry their own fields.
 */
public abstract class BaseFlagEvent {
}
