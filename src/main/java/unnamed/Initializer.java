/*
 * Single no-argument callback declaring a step that performs initialization.
 */
package unnamed;

public interface Initializer {
    void initialize();
}
