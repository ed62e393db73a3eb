/*
 * Declares types that hand out an AsyncIterator through the iterator operator.
 */
package unnamed

public interface ObjectIterable<E> {
    public operator fun iterator(): AsyncIterator<E>
}
