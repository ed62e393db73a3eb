/*
 * Climbs the parent chain recursively and returns the nearest ancestor that is an instance of the
 * requested type, or null once a parent is missing or is not a View.
 */
package com.cyvivio.util;

import android.view.View;
import android.view.ViewParent;

public class ViewUtils {

    public static <T extends View> T findAncestorOfType(View target, Class<T> ancestorType) {
        ViewParent parent = target.getParent();
        if (parent != null && ancestorType.isInstance(parent)) {
            return (T) parent;
        } else if (parent instanceof View) {
            return findAncestorOfType((View) parent, ancestorType);
        } else {
            return null;
        }
    }
}
