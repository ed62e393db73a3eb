/*
 * Tracks a released flag, and checkReleased throws IllegalStateException once it is set; the
 * private constructor leaves the nested implementation as the only subclass, which create returns.
 */
package unnamed;

public abstract class ReleaseGuard {

    public static ReleaseGuard create() {
        return new ReleaseGuardImpl();
    }

    private ReleaseGuard() {
    }

    abstract void setReleased(boolean isReleased);

    public abstract void checkReleased();

    private static class ReleaseGuardImpl extends ReleaseGuard {
        /**
         * Volatile, so a flag set on one thread is seen by checks on another.
         */
        private volatile boolean released;

        ReleaseGuardImpl() {
            super();
        }

        @Override
        public void setReleased(boolean isReleased) {
            this.released = isReleased;
        }

        @Override
        public void checkReleased() {
            if (released) {
                throw new IllegalStateException("Already released");
            }
        }
    }
}
