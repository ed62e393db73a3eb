/*
 * Most methods hand off to ViewUtils. createThemedContext reads the themeOverlay style from the
 * view's attributes and default style. It wraps the context in a ContextThemeWrapper with that
 * style unless the context is already built from it, then applies the view's android:theme or app
 * theme attribute on top. With no overlay style, the context comes back unchanged.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import android.graphics.drawable.Drawable;

import androidx.appcompat.view.ContextThemeWrapper;

/**
 * The app's theme attribute resolver (colours, drawables and resource ids that theme attributes
 * point at), and the wrapping of a context in a view's theme overlay.
 */
public class ThemeUtils {

    /**
     * Same result as resolveThemeColor; both pass straight to ViewUtils.
     */
    public static int getAttrColor(Context context, int attr) {
        return ViewUtils.getAttrColor(context, attr);
    }

    public static int resolveThemeColor(Context context, int attr) {
        return ViewUtils.getAttrColor(context, attr);
    }

    /**
     * A colour from a colour resource or a theme attribute.
     */
    public static int getColor(Context context, int colorOrAttr) {
        return ViewUtils.getColor(context, colorOrAttr);
    }

    public static Drawable getAttrDrawable(Context context, int attr) {
        return ViewUtils.getAttrDrawable(context, attr);
    }

    public static int getAttrResId(Context context, int attr) {
        return ViewUtils.getAttrResId(context, attr);
    }

    /**
     * The style resource the context's theme was built from, or 0 when it is not known.
     */
    public static int getThemeStyle(Context context) {
        // Only the appcompat ContextThemeWrapper exposes its theme resource here; any other
        // context gives 0.
        if (context instanceof ContextThemeWrapper) {
            return ((ContextThemeWrapper) context).getThemeResId();
        }
        return 0;
    }

    /**
     * Order matters: getThemeAttrResId reads index 0 as android:theme and index 1 as the app's own
     * theme attribute.
     */
    private static final int[] THEME_ATTRS = new int[]{
            android.R.attr.theme, ThemeAttrs.theme
    };

    private static final int[] STYLE_ATTRS = new int[]{
            ThemeAttrs.themeOverlay
    };

    private static int getThemeAttrResId(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, THEME_ATTRS);
        int themeId = ta.getResourceId(0, 0);
        int appTheme = ta.getResourceId(1, 0);
        ta.recycle();

        // android:theme wins; the app attribute is used only when android:theme is absent.
        return themeId == 0 ? appTheme : themeId;
    }

    private static int getStyleAttrResId(Context context, AttributeSet attrs,
                                         int defStyleAttr, int defStyleRes) {
        // Passing defStyleAttr and defStyleRes lets the overlay come from the view's default style
        // when the layout does not set it.
        TypedArray ta = context.obtainStyledAttributes(attrs, STYLE_ATTRS, defStyleAttr, defStyleRes);
        int style = ta.getResourceId(0, 0);
        ta.recycle();
        return style;
    }

    public static Context createThemedContext(Context context, AttributeSet attrs,
                                              int defStyleAttr, int defStyleRes) {
        // 判断**style**属性
        int style = getStyleAttrResId(context, attrs, defStyleAttr, defStyleRes);
        // A context already built from this style is returned as is, so repeated calls do not
        // stack identical wrappers.
        boolean alreadyThemedContext = (context instanceof ContextThemeWrapper) &&
                ((ContextThemeWrapper) context).getThemeResId() == style;
        if (style != 0 && !alreadyThemedContext) {
            Context themedContext = new ContextThemeWrapper(context, style);

            // 判断 theme或者android:theme 属性
            int themeId = getThemeAttrResId(context, attrs);
            if (themeId != 0) {
                // Passing true as force lets the theme attribute's values override those set by
                // the overlay style.
                themedContext.getTheme().applyStyle(themeId, true);
            }
            return themedContext;
        }
        return context;
    }
}
