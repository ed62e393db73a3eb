/*
 * Builds the TextView used as a toast. createView reads gravity, colors, sizes, padding,
 * background, elevation and the line limit from protected getters, so a subclass can restyle the
 * view by overriding them. The remaining getters delegate to ViewDefaults.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

public class ToastTextFactory implements ToastHandler<TextView> {

    @Override
    public TextView createView(Context context) {
        TextView textView = new TextView(context);
        textView.setId(android.R.id.message);
        textView.setGravity(this.getGravity(context));
        textView.setTextColor(this.getTextColor(context));
        // Unit 0 is TypedValue.COMPLEX_UNIT_PX, because getTextSize already returns pixels.
        textView.setTextSize(0, this.getTextSize(context));
        int horizontalPadding = this.getHorizontalPadding(context);
        int verticalPadding = this.getVerticalPadding(context);
        // From API 17 the horizontal padding is set as start and end; both sides get the same
        // value, so the view looks the same either way.
        if (Build.VERSION.SDK_INT >= 17) {
            textView.setPaddingRelative(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        } else {
            textView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        }

        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );
        textView.setLayoutParams(lp);

        Drawable background = this.createBackground(context);
        // setBackground exists from API 16; older versions use setBackgroundDrawable instead.
        if (Build.VERSION.SDK_INT >= 16) {
            textView.setBackground(background);
        } else {
            textView.setBackgroundDrawable(background);
        }

        // setZ needs API 21, so earlier versions get no elevation.
        if (Build.VERSION.SDK_INT >= 21) {
            textView.setZ(this.getElevation(context));
        }

        textView.setMaxLines(this.getMaxLines(context));
        return textView;
    }

    protected Drawable createBackground(Context context) {
        GradientDrawable background = new GradientDrawable();
        // ARGB 0x88000000 is black with alpha 0x88, about 53 percent opaque.
        background.setColor(0x88000000);
        // Unit 1 is dip, so 10 dp becomes 10 × density pixels, for example 30 px at density 3.
        float cornerRadius = TypedValue.applyDimension(1, 10.0F, context.getResources().getDisplayMetrics());
        background.setCornerRadius(cornerRadius);
        return background;
    }

    protected int getTextColor(Context context) {
        // Alpha 0xEE makes the white text slightly translucent.
        return 0xEEFFFFFF;
    }

    protected int getGravity(Context context) {
        // 17 is Gravity.CENTER, which centers the text both horizontally and vertically.
        return 17;
    }

    /**
     * 24 dp here and 16 dp vertically, each cut to whole pixels; at density 1.5 that gives 36 px
     * and 24 px.
     */
    protected int getHorizontalPadding(Context context) {
        return (int) TypedValue.applyDimension(1, 24.0F, context.getResources().getDisplayMetrics());
    }

    protected float getTextSize(Context context) {
        // Unit 2 is sp, so the 14 sp text size follows the user's font scale.
        return TypedValue.applyDimension(2, 14.0F, context.getResources().getDisplayMetrics());
    }

    protected float getElevation(Context context) {
        return TypedValue.applyDimension(1, 3.0F, context.getResources().getDisplayMetrics());
    }

    /**
     * Text longer than 5 lines is cut off.
     */
    protected int getMaxLines(Context context) {
        return 5;
    }

    protected int getVerticalPadding(Context context) {
        return (int) TypedValue.applyDimension(1, 16.0F, context.getResources().getDisplayMetrics());
    }



    /**
     * These getters take their values from ViewDefaults, passing this factory.
     */
    @Override
    public int getMinWidth() {
        return ViewDefaults.getMinWidth(this);
    }

    @Override
    public float getMinHeight() {
        return ViewDefaults.getMinHeight(this);
    }

    @Override
    public float getLineSpacing() {
        return ViewDefaults.getLineSpacing(this);
    }

    @Override
    public int getPaddingStart() {
        return ViewDefaults.getPaddingStart(this);
    }

    @Override
    public int getPaddingEnd() {
        return ViewDefaults.getPaddingEnd(this);
    }
}
