/*
 * Loads font files from app assets as Typefaces, optionally reusing them through a process-wide
 * cache keyed by asset path, and applies one to several TextViews.
 */
package unnamed;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class TypefaceUtils {

    /**
     * Static, so entries last for the process; only calls with caching enabled read or fill it.
     */
    private static final Map<String, Typeface> typefaceCache = new HashMap<>();

    public static Typeface loadTypeface(
            Context context,
            String typefacePattern,
            boolean enableCache) {
        Typeface result;

        final AssetManager assets = context.getAssets();

        if (enableCache) {
            result = typefaceCache.get(typefacePattern);
            if (result == null) {
                result = Typeface.createFromAsset(assets, typefacePattern);
            }

            // Stored on every cached call, hit or miss.
            typefaceCache.put(typefacePattern, result);
        } else {
            result = Typeface.createFromAsset(assets, typefacePattern);
        }

        return result;
    }

    public static void applyTypeface(
            Context context,
            String matchPattern,
            boolean enableCache,
            TextView... targetTextViews) {
        // Does nothing when context is null, the path is empty or no views are given.
        if (context != null && !TextUtils.isEmpty(matchPattern) && targetTextViews != null && targetTextViews.length > 0) {
            final Typeface typeface = loadTypeface(context, matchPattern, enableCache);

            for (TextView textView : targetTextViews) {
                textView.setTypeface(typeface);
            }
        }
    }
}
