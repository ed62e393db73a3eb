package unnamed;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.util.TypedValue;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowInsets;
import android.view.inputmethod.InputMethodManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import net.valvarex.toolkit.common.AppContext;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * View, resource, theme and screen helpers shared by the whole app.
 * <p>
 * Many callers pass either a resource id or a theme attribute id to the same helper (getColor,
 * getDrawable, resolveColor): an id whose resource type is "attr" is resolved through the
 * context's theme first. The findAncestorOfType helper comes from com.cyvivio.util.ViewUtils.
 */
public class ViewUtils extends com.cyvivio.util.ViewUtils {

    /**
     * Receives a measured value pair with a flag text: layout height and keyboard state, or the
     * top and bottom of the display cutout.
     */
    public interface OnLayoutListener {
        void onLayout(int first, int second, String text);
    }

    private static Context appContext() {
        return AppContext.isInitialized() ? AppContext.getInstance().getContext() : null;
    }

    // ---- units ----

    public static int dpToPx(Context context, int dp) {
        return dpToPx(context, (float) dp);
    }

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * dp to pixels with the application's display metrics.
     */
    public static int dpToPx(float dp) {
        Context context = appContext();
        float density = context != null ? context.getResources().getDisplayMetrics().density
            : Resources.getSystem().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dp(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int toPx(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int pxToDp(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int pxToDp(Context context, int px) {
        return pxToDp(context, (float) px);
    }

    public static float spToPx(Context context, float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    public static float sp2px(Context context, float sp) {
        return spToPx(context, sp);
    }

    public static int pxToSp(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int pxToSp(Context context, int px) {
        return pxToSp(context, (float) px);
    }

    /**
     * A pixel size read from a TypedArray, converted to dp.
     */
    public static int convertDimension(Context context, int px) {
        return pxToDp(context, px);
    }

    public static int convertPixelSize(Context context, int px) {
        return pxToDp(context, px);
    }

    public static float getDimension(Context context, int dimenRes) {
        return context.getResources().getDimension(dimenRes);
    }

    public static int dimenToPixel(Context context, int dimenRes) {
        return context.getResources().getDimensionPixelSize(dimenRes);
    }

    public static float dimenToFloat(Context context, int dimenRes) {
        return context.getResources().getDimension(dimenRes);
    }

    /**
     * A dimension resource holding a text size, in pixels. The chart helpers
     * (ChartIndicatorUtils.dimenToPx) hand theme attributes too: a dimension one gives its pixels,
     * any other its colour, which they use as a colour.
     */
    public static int spToPixel(Context context, int dimenRes) {
        if (isAttr(context, dimenRes)) {
            TypedValue value = resolve(context, dimenRes);
            if (value != null && value.type == TypedValue.TYPE_DIMENSION) {
                return resolveThemeDimension(context, dimenRes);
            }
            return getAttrColor(context, dimenRes);
        }
        return (int) context.getResources().getDimension(dimenRes);
    }

    // ---- screen ----

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static Rect getScreenRect(Context context) {
        DisplayMetrics dm = getDisplayMetrics(context);
        return new Rect(0, 0, dm.widthPixels, dm.heightPixels);
    }

    public static Rect getScreenBounds(Context context) {
        return getScreenRect(context);
    }

    public static Rect getDisplayRect(Context context) {
        return getScreenRect(context);
    }

    public static Rect screenSize(Context context) {
        return getScreenRect(context);
    }

    public static Rect getScreenSize(Context context) {
        return getScreenRect(context);
    }

    /**
     * Screen width and height in pixels as floats.
     */
    public static Pair<Float, Float> getScreenSize(Activity activity) {
        DisplayMetrics dm = getDisplayMetrics(activity);
        return new Pair<>((float) dm.widthPixels, (float) dm.heightPixels);
    }

    public static boolean isStatusBarColorSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean hasStatusBarSpace() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /**
     * True when the device has no hardware menu key, so the system draws a navigation bar.
     */
    public static boolean hasNavigationBar() {
        Context context = appContext();
        return context == null || !ViewConfiguration.get(context).hasPermanentMenuKey();
    }

    public static boolean isAtLeastN() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    public static boolean isAtLeastO() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public static boolean isOreoOrAbove() {
        return isAtLeastO();
    }

    // ---- resources and theme ----

    private static boolean isAttr(Context context, int id) {
        return isType(context, id, "attr");
    }

    private static boolean isType(Context context, int id, String type) {
        if (id == 0 || id == -1) {
            return false;
        }
        try {
            return type.equals(context.getResources().getResourceTypeName(id));
        } catch (Resources.NotFoundException e) {
            return false;
        }
    }

    private static TypedValue resolve(Context context, int attr) {
        TypedValue value = new TypedValue();
        if (attr == 0 || attr == -1 || !context.getTheme().resolveAttribute(attr, value, true)) {
            return null;
        }
        return value;
    }

    /**
     * The resource id a theme attribute points at, or 0 when the theme does not set it.
     */
    public static int getAttrResId(Context context, int attr) {
        TypedValue value = resolve(context, attr);
        return value == null ? 0 : value.resourceId;
    }

    public static int getAttrResourceId(Context context, int attr) { return getAttrResId(context, attr); }
    public static int resolveAttrDrawable(Context context, int attr) { return getAttrResId(context, attr); }
    public static int resolveAttr(Context context, int attr) { return getAttrResId(context, attr); }
    public static int resolveResId(Context context, int attr) { return getAttrResId(context, attr); }
    public static int getThemeIcon(Context context, int attr) { return getAttrResId(context, attr); }
    public static int getThemeResource(Context context, int attr) { return getAttrResId(context, attr); }
    public static int getThemeDrawableRes(Context context, int attr) { return getAttrResId(context, attr); }

    /**
     * The colour a theme attribute holds (a colour value or a colour resource), or 0 when unset.
     */
    public static int getAttrColor(Context context, int attr) {
        TypedValue value = resolve(context, attr);
        if (value == null) {
            return 0;
        }
        if (value.resourceId != 0) {
            return ContextCompat.getColor(context, value.resourceId);
        }
        return value.data;
    }

    public static int getThemeColor(Context context, int attr) { return getAttrColor(context, attr); }
    public static int resolveThemeColor(Context context, int attr) { return getAttrColor(context, attr); }
    public static int resolveAttrColor(Context context, int attr) { return getAttrColor(context, attr); }
    public static int getThemeAttrColor(Context context, int attr) { return getAttrColor(context, attr); }
    public static int getColorByAttr(Context context, int attr) { return getAttrColor(context, attr); }

    public static int[] getThemeColors(Context context, int[] attrs) {
        int[] colors = new int[attrs.length];
        for (int i = 0; i < attrs.length; i++) {
            colors[i] = getAttrColor(context, attrs[i]);
        }
        return colors;
    }

    /**
     * A colour from a colour resource or from a theme attribute.
     */
    public static int getColor(Context context, int colorOrAttr) {
        if (isAttr(context, colorOrAttr)) {
            return getAttrColor(context, colorOrAttr);
        }
        return ContextCompat.getColor(context, colorOrAttr);
    }

    public static int resolveColor(Context context, int colorOrAttr) { return getColor(context, colorOrAttr); }
    public static int getResColor(Context context, int colorOrAttr) { return getColor(context, colorOrAttr); }
    public static int getColorValue(Context context, int colorOrAttr) { return getColor(context, colorOrAttr); }
    public static int getColorRes(Context context, int colorOrAttr) { return getColor(context, colorOrAttr); }

    public static ColorStateList getTextColor(Context context, int colorRes) {
        return AppCompatResources.getColorStateList(context, colorRes);
    }

    /**
     * "#RRGGBB" for a colour, alpha dropped.
     */
    public static String toColorString(int color) {
        return String.format("#%06X", 0xFFFFFF & color);
    }

    public static Drawable getAttrDrawable(Context context, int attr) {
        int resId = getAttrResId(context, attr);
        return resId == 0 ? null : AppCompatResources.getDrawable(context, resId);
    }

    /**
     * A drawable from a theme attribute or a drawable resource; any other id (HomeMenuProvider's
     * R.id tiles) gives none, as the theme lookup of it does.
     */
    public static Drawable getThemeDrawable(Context context, int attr) {
        return isType(context, attr, "drawable") ? getDrawable(context, attr) : getAttrDrawable(context, attr);
    }
    public static Drawable getDrawableByAttr(Context context, int attr) { return getAttrDrawable(context, attr); }

    /**
     * A drawable from a drawable resource or from a theme attribute.
     */
    public static Drawable getDrawable(Context context, int drawableOrAttr) {
        if (isAttr(context, drawableOrAttr)) {
            return getAttrDrawable(context, drawableOrAttr);
        }
        return AppCompatResources.getDrawable(context, drawableOrAttr);
    }

    public static Drawable loadDrawable(Context context, int drawableOrAttr) { return getDrawable(context, drawableOrAttr); }
    public static Drawable loadVectorDrawable(Context context, int drawableOrAttr) { return getDrawable(context, drawableOrAttr); }

    public static int resolveThemeDimension(Context context, int attr) {
        TypedValue value = resolve(context, attr);
        if (value == null) {
            return 0;
        }
        if (value.type == TypedValue.TYPE_DIMENSION) {
            return TypedValue.complexToDimensionPixelSize(value.data, context.getResources().getDisplayMetrics());
        }
        return value.resourceId != 0 ? context.getResources().getDimensionPixelSize(value.resourceId) : 0;
    }

    public static String getString(Context context, int resId) {
        return context.getString(resId);
    }

    public static String getStringRes(Context context, int resId) { return getString(context, resId); }
    public static String getResString(Context context, int resId) { return getString(context, resId); }

    /**
     * A string resource. ChartIndicatorUtils.getNameForType hands a colour instead, for a
     * {@code <font color=>} tag: that gives its "#RRGGBB".
     */
    public static String getStringValue(int resId) {
        Context context = appContext();
        try {
            if ("string".equals(context.getResources().getResourceTypeName(resId))) {
                return getString(context, resId);
            }
        } catch (Resources.NotFoundException e) {
            // not a resource id: a colour
        }
        return toColorString(resId);
    }

    /**
     * A string array resource, or the array a theme attribute points at.
     */
    public static String[] getStringArray(Context context, int arrayOrAttr) {
        int resId = isAttr(context, arrayOrAttr) ? getAttrResId(context, arrayOrAttr) : arrayOrAttr;
        return context.getResources().getStringArray(resId);
    }

    public static String[] getStringArray(Resources resources, int arrayRes) {
        return resources.getStringArray(arrayRes);
    }

    public static int[] getIntArray(Resources resources, int arrayRes) {
        return resources.getIntArray(arrayRes);
    }

    /**
     * The app's label; the default when the package manager has none.
     */
    public static String getAppName(Context context, String defaultName) {
        try {
            ApplicationInfo info = context.getApplicationInfo();
            CharSequence label = context.getPackageManager().getApplicationLabel(info);
            return TextUtils.isEmpty(label) ? defaultName : label.toString();
        } catch (Exception e) {
            return defaultName;
        }
    }

    /**
     * The market's icon by market type (HK, US, SH, SZ, CAS), 0 for any other.
     */
    public static int getMarketIconRes(String marketType) {
        if ("HK".equals(marketType)) {
            return R.mipmap.ic_market_hk;
        } else if ("US".equals(marketType)) {
            return R.mipmap.ic_market_us;
        } else if ("SH".equals(marketType)) {
            return R.mipmap.ic_market_sh;
        } else if ("SZ".equals(marketType)) {
            return R.mipmap.ic_market_sz;
        } else if ("CAS".equals(marketType)) {
            return R.mipmap.ic_market_cas;
        }
        return 0;
    }

    /**
     * The text for a quote error code: the mapped message, else the code itself.
     */
    public static String getErrorMessage(Context context, int code) {
        int resId = ErrorCodeMapper.getMessageResId(code);
        if (resId != -1 && context != null) {
            return context.getString(resId);
        }
        return "code=" + code;
    }

    // ---- text ----

    public static Spanned fromHtml(String html) {
        String text = html == null ? "" : html;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(text);
    }

    public static CharSequence toRichText(String html) {
        return fromHtml(html);
    }

    /**
     * Text that carries HTML tags is shown formatted, other text as it is.
     */
    public static CharSequence formatText(String text) {
        if (text != null && text.contains("<") && text.contains(">")) {
            return fromHtml(text);
        }
        return text;
    }

    public static CharSequence toDisplayText(String text) {
        return formatText(text);
    }

    /**
     * Line breaks become &lt;br&gt; and non-breaking space entities plain spaces, so the text
     * reads the same as HTML.
     */
    public static String normalizeHtml(String text) {
        if (text == null) {
            return "";
        }
        return text.replace("\r\n", "<br>").replace("\n", "<br>").replace("&nbsp;", " ");
    }

    /**
     * The bounds of the text drawn with the paint.
     */
    public static Rect measureText(Paint paint, String text) {
        Rect rect = new Rect();
        if (text != null) {
            paint.getTextBounds(text, 0, text.length(), rect);
        }
        return rect;
    }

    /**
     * The height of one line of the paint's text: descent minus ascent.
     */
    public static float getTextHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return fm.descent - fm.ascent;
    }

    public static float textHeight(Paint paint) {
        return getTextHeight(paint);
    }

    public static void setBoldText(TextView textView) {
        if (textView != null) {
            textView.getPaint().setFakeBoldText(true);
            textView.invalidate();
        }
    }

    /**
     * The style of quote numbers: bold, without the extra font padding.
     */
    public static void applyTextStyle(TextView textView) {
        if (textView != null) {
            textView.setIncludeFontPadding(false);
            textView.setTypeface(Typeface.DEFAULT_BOLD);
        }
    }

    public static void setupTextView(TextView textView) {
        if (textView != null) {
            textView.setSingleLine(true);
            textView.setEllipsize(TextUtils.TruncateAt.END);
        }
    }

    public static void setTextSize(TextView textView, float sp) {
        if (textView != null) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        }
    }

    /**
     * Shrinks the text size (starting at maxSp) until the text fits the view's width, not below
     * 8sp.
     */
    public static void adjustTextSize(TextView textView, float maxSp) {
        if (textView == null) {
            return;
        }
        int width = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
        CharSequence text = textView.getText();
        float sp = maxSp;
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        if (width <= 0 || TextUtils.isEmpty(text)) {
            return;
        }
        TextPaint paint = new TextPaint(textView.getPaint());
        while (sp > 8f) {
            paint.setTextSize(spToPx(textView.getContext(), sp));
            if (paint.measureText(text.toString()) <= width) {
                break;
            }
            sp -= 0.5f;
        }
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    /**
     * Shrinks the current text size until the text fits the view's width.
     */
    public static void fitText(TextView textView) {
        if (textView == null) {
            return;
        }
        float currentSp = textView.getTextSize() / textView.getResources().getDisplayMetrics().scaledDensity;
        adjustTextSize(textView, currentSp);
    }

    public static void fitTextSize(TextView textView) {
        fitText(textView);
    }

    /**
     * Sizes the text between maxSize and minSize (sp): texts longer than textLength characters
     * get proportionally smaller sizes, and the result still shrinks to fit the view's width.
     */
    public static void autoSizeText(TextView textView, float maxSize, float minSize, int textLength) {
        if (textView == null) {
            return;
        }
        CharSequence text = textView.getText();
        int length = text == null ? 0 : text.length();
        float size = maxSize;
        if (textLength > 0 && length > textLength) {
            size = Math.max(minSize, maxSize * textLength / length);
        }
        adjustTextSize(textView, size);
        if (textView.getTextSize() < spToPx(textView.getContext(), minSize)) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, minSize);
        }
    }

    // ---- views ----

    private static void setLayoutSize(View view, Integer width, Integer height) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(
                width == null ? ViewGroup.LayoutParams.WRAP_CONTENT : width,
                height == null ? ViewGroup.LayoutParams.WRAP_CONTENT : height);
        } else {
            if (width != null) params.width = width;
            if (height != null) params.height = height;
        }
        view.setLayoutParams(params);
    }

    public static void setHeight(View view, int height) { setLayoutSize(view, null, height); }
    public static void setViewHeight(View view, int height) { setLayoutSize(view, null, height); }
    public static void setWidth(View view, int width) { setLayoutSize(view, width, null); }

    public static void setMinimumHeight(View view, int height) {
        if (view != null) {
            view.setMinimumHeight(height);
        }
    }

    public static void setPaddingPx(View view, int left, int top, int right, int bottom) {
        if (view != null) {
            view.setPadding(left, top, right, bottom);
        }
    }

    /**
     * Makes room for the status bar above the view's content: the height of the status bar is
     * added to the view's height and top padding.
     */
    public static void setStatusBarHeight(View view, int statusBarHeight) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null && params.height > 0) {
            params.height += statusBarHeight;
            view.setLayoutParams(params);
        }
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + statusBarHeight,
            view.getPaddingRight(), view.getPaddingBottom());
    }

    public static void removeFromParent(View view) {
        if (view == null) {
            return;
        }
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }

    public static void setTint(ImageView view, int color) {
        if (view != null) {
            ImageViewCompat.setImageTintList(view, ColorStateList.valueOf(color));
        }
    }

    public static void setProgressDrawable(Context context, ProgressBar progressBar, int drawableRes) {
        if (progressBar == null) {
            return;
        }
        Drawable drawable = getDrawable(context, drawableRes);
        if (drawable == null) {
            return;
        }
        if (progressBar.isIndeterminate()) {
            progressBar.setIndeterminateDrawable(drawable);
        } else {
            progressBar.setProgressDrawable(drawable);
        }
    }

    /**
     * Spins the loading bar and fades its background in.
     */
    public static void applyAnimation(Context context, View loadingBar, View background) {
        if (loadingBar != null) {
            RotateAnimation rotate = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotate.setDuration(800L);
            rotate.setRepeatCount(Animation.INFINITE);
            rotate.setInterpolator(new LinearInterpolator());
            loadingBar.startAnimation(rotate);
        }
        if (background != null) {
            AlphaAnimation alpha = new AlphaAnimation(0f, 1f);
            alpha.setDuration(200L);
            background.setVisibility(View.VISIBLE);
            background.startAnimation(alpha);
        }
    }

    public static PopupWindow createPopupWindow(Context context, View content, boolean focusable,
                                                boolean outsideTouchable, PopupWindow.OnDismissListener listener) {
        PopupWindow popup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT, focusable);
        popup.setOutsideTouchable(outsideTouchable);
        popup.setOnDismissListener(listener);
        return popup;
    }

    /**
     * Reports, after each layout of the view's tree, the visible height of its window and whether
     * the soft keyboard takes the rest (flag 1 and "keyboard"; otherwise 0 and "").
     */
    public static void observeLayout(final View view, final OnLayoutListener listener) {
        if (view == null || listener == null) {
            return;
        }
        view.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect visible = new Rect();
            view.getWindowVisibleDisplayFrame(visible);
            int rootHeight = view.getRootView().getHeight();
            boolean keyboard = rootHeight > 0 && rootHeight - visible.bottom > rootHeight / 4;
            listener.onLayout(visible.height(), keyboard ? 1 : 0, keyboard ? "keyboard" : "");
        });
    }

    public static void observeKeyboard(View view, OnLayoutListener listener) {
        observeLayout(view, listener);
    }

    /**
     * Reports the top and bottom of the display cutout (or 0 and the status bar inset when there
     * is none) once the view is attached: "cutout" or "statusBar".
     */
    public static void getSafeInsetTop(final View view, final OnLayoutListener listener) {
        if (view == null || listener == null) {
            return;
        }
        view.post(() -> {
            WindowInsets insets = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? view.getRootWindowInsets() : null;
            if (insets != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                DisplayCutout cutout = insets.getDisplayCutout();
                if (cutout != null && !cutout.getBoundingRects().isEmpty()) {
                    Rect rect = cutout.getBoundingRects().get(0);
                    listener.onLayout(rect.top, Math.max(rect.bottom, cutout.getSafeInsetTop()), "cutout");
                    return;
                }
            }
            int top = insets == null ? 0 : insets.getSystemWindowInsetTop();
            listener.onLayout(0, top, "statusBar");
        });
    }

    // ---- keyboard ----

    public static void hideSoftInput(Context context) {
        if (context instanceof Activity) {
            View focus = ((Activity) context).getCurrentFocus();
            if (focus == null) {
                focus = ((Activity) context).getWindow().getDecorView();
            }
            hideSoftInput(focus);
        }
    }

    public static void hideSoftInput(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideKeyboard(Context context) { hideSoftInput(context); }
    public static void hideKeyboard(View view) { hideSoftInput(view); }
    public static void hideSoftKeyboard(Activity activity) { hideSoftInput(activity); }

    public static void showSoftInput(View view) {
        if (view == null) {
            return;
        }
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    // ---- misc ----

    public static void cancelNotification(Context context, int notificationId) {
        if (notificationId == -1) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(notificationId);
        }
    }

    /**
     * Fails fast when a worker handler's thread has ended.
     */
    public static void checkHandler(Handler handler) {
        if (handler == null || !handler.getLooper().getThread().isAlive()) {
            throw new IllegalStateException("handler thread is not running");
        }
    }

    /**
     * True when the device shows the 24-hour clock.
     */
    public static boolean useShortTimeFormat() {
        Context context = appContext();
        return context != null && DateFormat.is24HourFormat(context);
    }

    public static String getStackTraceString(Throwable throwable) {
        return Log.getStackTraceString(throwable);
    }

    /**
     * The key of one security: market id and code, "marketId_code".
     */
    public static String getKey(int marketId, String code) {
        return marketId + "_" + code;
    }

    public static String buildKey(int marketId, String code) {
        return getKey(marketId, code);
    }

    public static List<String> toList(String[] items) {
        return new ArrayList<>(Arrays.asList(items));
    }

    public static String join(List<String> items, String separator) {
        return TextUtils.join(separator, items);
    }

    /**
     * The strings of these string resource ids, in the same order.
     */
    public static String[] getStringArray(Context context, int[] stringIds) {
        String[] strings = new String[stringIds.length];
        for (int i = 0; i < stringIds.length; i++) {
            strings[i] = context.getString(stringIds[i]);
        }
        return strings;
    }
}
