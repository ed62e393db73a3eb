/*
 * Declares paired start and stop operations for implementers.
 */
package unnamed;

public interface Startable {
    void start();

    void stop();
}
