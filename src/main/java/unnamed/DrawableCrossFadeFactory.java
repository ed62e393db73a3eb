/*
 * Chooses a transition for loaded drawables. A result from the memory cache gets none, and any
 * other source gets one cross-fade transition that the factory creates on first use and then
 * reuses.
 */
package unnamed;

import android.graphics.drawable.Drawable;

public class DrawableCrossFadeFactory implements TransitionFactory<Drawable> {
    private final int duration;
    private final boolean crossFade;
    private DrawableCrossFadeTransition transition;

    protected DrawableCrossFadeFactory(int duration, boolean crossFade) {
        this.duration = duration;
        this.crossFade = crossFade;
    }

    private Transition<Drawable> getTransition() {
        if (this.transition == null) {
            this.transition = new DrawableCrossFadeTransition(this.duration, this.crossFade);
        }

        return this.transition;
    }

    @Override
    public Transition<Drawable> build(com.bumptech.glide.load.DataSource dataSource, boolean firstResource) {
        // firstResource is ignored; only the data source decides.
        return dataSource == com.bumptech.glide.load.DataSource.MEMORY_CACHE ? NoTransition.get() : this.getTransition();
    }

    /**
     * Builder that passes its duration and its crossFade flag, false by default, to the factory.
     */
    public static class Factory {
        private final int duration;
        private boolean crossFade;

        public Factory(int duration) {
            this.duration = duration;
        }

        public DrawableCrossFadeFactory build() {
            return new DrawableCrossFadeFactory(this.duration, this.crossFade);
        }
    }
}
