/*
 * Holds one attribute resource identifier, read from the generated R class when the class loads.
 */
package unnamed;

public final class ResourceConstants {

    public static final int resourceId;

    static {
        resourceId = com.cyvivio.app.R.attr.resource_constant_attr;
    }
}
