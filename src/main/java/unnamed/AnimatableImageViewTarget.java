/*
 * Shows a loaded resource in an ImageView and, when that resource is Animatable, starts it and
 * then follows the start and stop lifecycle calls. Load start, failure and clearing each route
 * through setResourceInternal(null), which drops the held animation, before the placeholder or
 * error drawable is put in the view. Subclasses supply doSetResource to place the resource itself.
 */
package unnamed;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public abstract class AnimatableImageViewTarget<Z> extends ViewTarget<ImageView, Z>
        implements Transition.ViewAdapter {

    /**
     * Holds the running animation; it is null whenever the last resource passed to
     * maybeStartAnimation was not Animatable.
     */
    private Animatable animatable;

    public AnimatableImageViewTarget(ImageView imageView) {
        super(imageView);
    }

    private void maybeStartAnimation(Z resource) {
        if (resource instanceof Animatable) {
            this.animatable = (Animatable) resource;
            animatable.start();
        } else {
            this.animatable = null;
        }
    }

    private void setResourceInternal(Z resource) {
        doSetResource(resource);
        maybeStartAnimation(resource);
    }

    @Override
    public void onResourceReady(Z bitmap, Transition<? super Z> transition) {
        // A null transition, or one that returns false, means the resource must be set here;
        // otherwise doSetResource is skipped and only the animation is started.
        if (transition == null || !transition.transition(bitmap, this)) {
            setResourceInternal(bitmap);
        } else {
            maybeStartAnimation(bitmap);
        }
    }

    @Override
    public void setDrawable(Drawable drawable) {
        this.view.setImageDrawable(drawable);
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        super.onLoadStarted(placeholder);
        setResourceInternal(null);
        setDrawable(placeholder);
    }

    @Override
    public Drawable getCurrentDrawable() {
        return this.view.getDrawable();
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        super.onLoadFailed(errorDrawable);
        setResourceInternal(null);
        setDrawable(errorDrawable);
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        super.onLoadCleared(placeholder);
        // Only clearing stops the old animation before the reference is dropped; load start and
        // failure just drop it.
        if (animatable != null) {
            animatable.stop();
        }
        setResourceInternal(null);
        setDrawable(placeholder);
    }

    @Override
    public void onStart() {
        if (animatable != null) {
            animatable.start();
        }
    }

    @Override
    public void onStop() {
        if (animatable != null) {
            animatable.stop();
        }
    }

    protected abstract void doSetResource(Z resource);

}
