/*
 * Builds object pools that put a factory and a resetter in front of a SimpleObjectPool of the
 * given size. FactoryPool.acquire takes an instance from the backing pool, or from the factory
 * when that returns null, and marks a Poolable instance as not released. FactoryPool.release marks
 * the instance released, runs the resetter, then returns the backing pool's answer. Poolable pools
 * share a resetter that does nothing, and list pools (size 20 unless one is given) clear each list
 * on release.
 */
package unnamed;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class FactoryPools {
    /**
     * One instance serves every element type: getNoOpResetter casts it to Resetter<T>, which works
     * because reset never touches its argument.
     */
    private static final Resetter<Object> NO_OP_RESETTER =
            new Resetter<Object>() {
                @Override
                public void reset(Object object) {
                    // Do nothing.
                }
            };

    private static <T extends Poolable> ObjectPool<T> wrapWithFactory(ObjectPool<T> pool, Factory<T> factory) {
        return wrapPool(pool, factory, FactoryPools.<T>getNoOpResetter());
    }

    private static <T> ObjectPool<T> wrapPool(ObjectPool<T> pool, Factory<T> factory, Resetter<T> resetter) {
        return new FactoryPool<>(pool, factory, resetter);
    }

    @SuppressWarnings("unchecked")
    private static <T> Resetter<T> getNoOpResetter() {
        return (Resetter<T>) NO_OP_RESETTER;
    }

    public static <T extends Poolable> ObjectPool<T> createPool(int size, Factory<T> factory) {
        return wrapWithFactory(new SimpleObjectPool<T>(size), factory);
    }

    public static <T> ObjectPool<List<T>> createListPool() {
        return createListPool(20);
    }

    /**
     * Lists come from the factory as new ArrayLists and are cleared on release, so an acquired
     * list starts empty whether it is new or reused.
     */
    public static <T> ObjectPool<List<T>> createListPool(int size) {
        Factory<List<T>> factory =
                new Factory<List<T>>() {
                    @Override
                    public List<T> create() {
                        return new ArrayList<>();
                    }
                };

        Resetter<List<T>> resetListRef =
                new Resetter<List<T>>() {
                    @Override
                    public void reset(List<T> object) {
                        object.clear();
                    }
                };
        return wrapPool(new SimpleObjectPool<List<T>>(size), factory, resetListRef);
    }

    private static final class FactoryPool<T> implements ObjectPool<T> {
        private final Factory<T> factory;
        private final Resetter<T> resetter;
        private final ObjectPool<T> pool;

        FactoryPool(ObjectPool<T> pool, Factory<T> factory, Resetter<T> resetter) {
            this.pool = pool;
            this.factory = factory;
            this.resetter = resetter;
        }


        @Override
        public boolean release(T instance) {
            // The flag is set before the resetter runs and before the instance goes back to the
            // backing pool, so it reads released while the instance sits in the pool.
            if (instance instanceof Poolable) {
                ((Poolable) instance).getStateHolder().setReleased(true);
            }
            resetter.reset(instance);
            return pool.release(instance);
        }


        @Override
        public T acquire() {
            T result = pool.acquire();
            // A null from the backing pool means it had nothing to give, so the factory makes a
            // fresh instance.
            if (result == null) {
                result = factory.create();
                if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
                    String message = "Created new " + String.valueOf(result.getClass());
                }
            }
            // Both reused and new instances leave here marked as not released.
            if (result instanceof Poolable) {
                ((Poolable) result).getStateHolder().setReleased(false);
            }
            return result;
        }
    }

    public interface Poolable {

        ReleaseGuard getStateHolder();
    }

    public interface Factory<T> {
        T create();
    }

    public interface Resetter<T> {
        void reset(T object);
    }


}
