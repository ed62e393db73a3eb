/*
 * Wraps one non-null object as a Resource: its class comes from the object's runtime class, its
 * size is fixed at 1, and recycle does nothing.
 */
package unnamed;

public class ObjectResource<T> implements Resource<T> {

    protected final T value;

    public ObjectResource(T value) {
        Preconditions.checkNotNull(value);
        this.value = value;
    }

    @Override
    public Class<T> getResourceClass() {
        return (Class<T>) value.getClass();
    }

    @Override
    public final T get() {
        return this.value;
    }

    @Override
    public void recycle() {

    }

    @Override
    public final int getSize() {
        return 1;
    }

}
