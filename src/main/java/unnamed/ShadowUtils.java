/*
 * Maps an integer type to a path-motion helper, and pushes elevation or a view-derived background
 * color into a view's background only when that background is a ShadowDrawable; any other
 * background is left untouched.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;

public class ShadowUtils {

    static BasePathMotion createHelper(int type) {
        switch (type) {
            case 0:
                return new DefaultPathMotion();
            case 1:
                return new ArcPathMotion();
            default:
                // Every type other than 0 or 1, negatives included, gets the same helper as type
                // 0.
                return createDefaultHelper();
        }
    }

    static BasePathMotion createDefaultHelper() {
        return new DefaultPathMotion();
    }

    static TouchDispatcher createLayerHelper() {
        return new TouchDispatcher();
    }

    public static void setShadowElevation(View view, float elevation) {
        Drawable background = view.getBackground();
        if (background instanceof ShadowDrawable) {
            ((ShadowDrawable) background).setElevation(elevation);
        }
    }

    public static void updateShadow(View view) {
        Drawable background = view.getBackground();
        if (background instanceof ShadowDrawable) {
            syncShadowWithView(view, (ShadowDrawable) background);
        }
    }

    public static void syncShadowWithView(View view, ShadowDrawable shadow) {
        // The color is re-applied only when the drawable reports that it needs an update;
        // otherwise this call does nothing.
        if (shadow.needsUpdate()) {
            shadow.setBackgroundColor(com.google.android.material.internal.r.g(view));
        }
    }
}
