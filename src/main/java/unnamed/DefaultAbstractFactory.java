package unnamed;

/**
 * The factory {@link AbstractFactoryHolder} hands out when nothing else was set up.
 */
public class DefaultAbstractFactory extends AbstractFactoryHolder {
}
