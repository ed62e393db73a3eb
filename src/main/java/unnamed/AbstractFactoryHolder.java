/*
 * Lazily creates one shared DefaultAbstractFactory on the first getInstance call and returns it
 * afterwards.
 */
package unnamed;

public abstract class AbstractFactoryHolder {
    private static AbstractFactoryHolder instance;

    public static AbstractFactoryHolder getInstance() {
        if (instance == null) {
            instance = new DefaultAbstractFactory();
        }
        return instance;
    }
}
