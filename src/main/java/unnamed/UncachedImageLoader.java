/*
 * Loads an image from a source string into an ImageView through Glide, with both Glide's memory
 * cache and its disk cache turned off for every request. A request listener forwards the loaded
 * Drawable, or null on failure, to an optional LoadCallback, and the callback's answer goes back
 * to Glide as the listener's return value.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.opengl.GLES10;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.util.regex.Pattern;

public class UncachedImageLoader {

    /**
     * Receives null when loading failed; returning true tells Glide the result was handled, so
     * Glide does not update the target itself.
     */
    public interface LoadCallback {
        boolean onLoaded(final Drawable drawable);
    }

    private static final Pattern SIZE_PATTERN = Pattern.compile(".*(__(\\d+)x(\\d+)).*");

    public UncachedImageLoader() {
    }

    /**
     * Starts from empty options, so no caller settings apply beyond the disabled caching.
     */
    public static void loadIntoWithDefaults(final Context context, final String src, final ImageView imageView, final LoadCallback callback) {
        final RequestOptions options = new RequestOptions()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE);

        loadInto(context, src, imageView, options, callback);
    }

    /**
     * customOptions may be null, in which case default options are used.
     */
    public static void loadInto(final Context context, final String src, final ImageView imageView, final RequestOptions customOptions, final LoadCallback callback) {
        // Whatever options are passed, the memory cache is always skipped and the disk strategy is
        // always forced to DiskCacheStrategy.NONE.
        final RequestOptions options = customOptions != null ? customOptions : new RequestOptions();

        final RequestOptions requestOptions = options
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE);

        com.bumptech.glide.Glide.with(context)
                .load(src)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Without a callback this returns false and Glide falls back to its normal
                        // failure handling.
                        return callback != null && callback.onLoaded(null);
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Without a callback this returns false, so Glide sets the drawable on the
                        // ImageView itself.
                        return callback != null && callback.onLoaded(resource);
                    }
                })
                .apply(requestOptions)
                .into(imageView);

    }

    static {
        final int maxGlTextureSize[] = new int[1];
        GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxGlTextureSize, 0);
        Math.max(maxGlTextureSize[0], 2048);
    }

}
