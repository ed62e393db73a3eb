/*
 * Declares a named element with a name test and a link to a next element.
 */
package unnamed;

public interface Chainable {

    String getName();

    boolean matches(String name);

    Chainable next();

    @Override
    String toString();
}
