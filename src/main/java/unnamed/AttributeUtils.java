/*
 * Reads colors, dimensions, drawables and fonts from styled attribute arrays, preferring a
 * referenced resource id resolved through ResourceCompat or AppTypeface and otherwise falling back
 * to the array's own getter. Two font-scale checks compare the configuration's fontScale to fixed
 * thresholds.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;

import androidx.appcompat.widget.TintTypedArray;

public class AttributeUtils {


    /**
     * Tries the attribute's resource id first; a zero id or a null lookup moves on to the
     * fallbacks. On API 15 and below a plain color is tried next, with -1 as the not-found marker,
     * before typedArray.getColorStateList.
     */
    public static ColorStateList getColorStateList(Context context, TypedArray typedArray, int name) {
        if (typedArray.hasValue(name)) {
            int n = typedArray.getResourceId(name, 0);
            if (n != 0) {
                ColorStateList colorStateList = ResourceCompat.getColorStateList(context, n);
                if (colorStateList != null) {
                    return colorStateList;
                }
            }
        }
        if (Build.VERSION.SDK_INT <= 15) {
            int color = typedArray.getColor(name, -1);
            if (color != -1) {
                return ColorStateList.valueOf(color);
            }
        }
        return typedArray.getColorStateList(name);
    }

    /**
     * Same order of lookups as getColorStateList, but for the appcompat TintTypedArray wrapper.
     */
    public static ColorStateList getColorStateListCompat(Context context, TintTypedArray tintTypedArray, int name) {
        int n;
        if (tintTypedArray.hasValue(name) && (n = tintTypedArray.getResourceId(name, 0)) != 0) {
            ColorStateList colorStateList = ResourceCompat.getColorStateList(context, n);
            if (colorStateList != null) {
                return colorStateList;
            }
        }
        if (Build.VERSION.SDK_INT <= 15) {
            int n2 = tintTypedArray.getColor(name, -1);
            if (n2 != -1) {
                return ColorStateList.valueOf(n2);
            }
        }
        return tintTypedArray.getColorStateList(name);
    }

    public static int getDimensionPixelSize(Context context, TypedArray ta, int index, int defValue) {
        TypedValue tmpValue = new TypedValue();
        // Type 2 is TypedValue.TYPE_ATTRIBUTE: when the entry points to another theme attribute,
        // the attribute id in data is resolved through the context theme; any other value is read
        // directly, with defValue as the fallback.
        if (!ta.getValue(index, tmpValue) || tmpValue.type != 2) {
            return ta.getDimensionPixelSize(index, defValue);
        }
        TypedArray a2 = context.getTheme().obtainStyledAttributes(new int[]{tmpValue.data});
        defValue = a2.getDimensionPixelSize(0, defValue);
        // The temporary TypedArray must be recycled once its value has been read.
        a2.recycle();
        return defValue;
    }

    public static Drawable getDrawable(Context context, TypedArray typedArray, int name) {
        if (typedArray.hasValue(name)) {
            int n = typedArray.getResourceId(name, 0);
            if (n != 0) {
                Drawable drawable = ResourceCompat.getDrawable(context, n);
                if (drawable != null) {
                    return drawable;
                }
            }
        }
        return typedArray.getDrawable(name);
    }

    /**
     * Returns n when the array holds a value at n, else returns n2 unchanged.
     */
    static int getIndexWithValue(TypedArray typedArray, int n, int n2) {
        if (typedArray.hasValue(n)) {
            return n;
        }
        return n2;
    }

    /**
     * Returns null when the attribute is absent or has no resource id; no fallback read is tried.
     */
    public static AppTypeface getFont(Context context, TypedArray typedArray, int name) {
        if (typedArray.hasValue(name)) {
            int n = typedArray.getResourceId(name, 0);
            if (n != 0) {
                return new AppTypeface(context, n);
            }
        }
        return null;
    }

    public static boolean isFontScaleLarge(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        //缩放倍数达到 1.30 即视为超大字体
        return configuration.fontScale >= 1.3F;
    }

    public static boolean isFontScaleHuge(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        //缩放倍数达到 2.00 即视为巨大字体
        return configuration.fontScale >= 2.00F;
    }
}
