/*
 * Shows a horizontal bar split into up to three proportional colored segments, overlaid by a label
 * and corner icon at the start and a label and corner icon at the end, all built in code.
 * initViews adds the full-width bar first and then the labels and icons, each vertically centred
 * in a 16 dp row. The bar is a CustomBgTextView painted by the nested ProportionBarDrawable, which
 * divides the view width by its three stored values and fills the segments with the price colors
 * for 1.0 and -1.0 and a theme color for the middle unless overridden. setMode picks the corner
 * radius and setRoundRect turns rounding on or off.
 */
package com.cyvivio.app.main.market.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvivio.app.R;
import com.cyvivio.app.widget.CustomBgDrawer;
import com.cyvivio.app.widget.CustomBgTextView;

import unnamed.ViewUtils2;

public class ProportionLayout extends RelativeLayout {

    private TextView leftView;

    private CustomBgTextView barView;

    private TextView rightView;

    private ImageView leftIcon;

    private ImageView rightIcon;

    private ProportionBarDrawable barDrawable;

    public ProportionLayout(Context context) {
        super(context);
        initViews(context);
    }

    /**
     * Width WRAP_CONTENT, height 16 dp, centred vertically; callers then change width or height as
     * needed.
     */
    private LayoutParams createCenterParams() {
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                getItemHeight());
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        return params;
    }

    private TextView createLabel(Context context) {
        TextView tv = new TextView(context);
        // Interpreted in sp.
        tv.setTextSize(12);
        tv.setGravity(Gravity.CENTER);
        tv.setLines(1);
        tv.setTextColor(ViewUtils2.resolveThemeColor(context,R.attr.global_sub_font_color));
        return tv;
    }

    private void initViews(Context context) {
        TextView left = createLabel(context);
        TextView right = createLabel(context);
        ImageView leftIcon = new ImageView(context);
        ImageView rightIcon = new ImageView(context);
        CustomBgTextView bar = new CustomBgTextView(context);
        // The relative rules below refer by ID to the left label and the right icon.
        left.setId(R.id.proportion_draw_left_label_id);
        right.setId(R.id.proportion_draw_right_label_id);
        bar.setId(R.id.proportion_draw_bar_id);
        rightIcon.setId(R.id.proportion_draw_right_icon_id);

        leftIcon.setImageResource(R.mipmap.corner_tag_red);
        rightIcon.setImageResource(R.mipmap.corner_tag_green);

        // The 4 dp padding sits on each label's outer side.
        left.setPadding(ViewUtils2.dpToPx(4), 0, 0, 0);
        right.setPadding(0, 0, ViewUtils2.dpToPx(4), 0);

        // Initial values 0, 100, 0 give the middle segment the whole width; the bar height is the
        // same 16 dp as the row.
        ProportionBarDrawable barDrawable = new ProportionBarDrawable(0, 100, 0, getItemHeight());
        this.barDrawable = barDrawable;
        bar.setAbsCustomCanvas(barDrawable);



        // Added first, so every later child is drawn over it.
        LayoutParams barParams = createCenterParams();
        barParams.width = LayoutParams.MATCH_PARENT;
        barParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        bar.setLayoutParams(barParams);
        addView(bar);

        LayoutParams leftParams = createCenterParams();
        leftParams.width = LayoutParams.WRAP_CONTENT;
        leftParams.addRule(RelativeLayout.ALIGN_PARENT_START);
        leftParams.addRule(RelativeLayout.CENTER_VERTICAL);
        left.setLayoutParams(leftParams);
        addView(left);

        LayoutParams leftIconParams = createCenterParams();
        // WRAP_CONTENT height lets each icon keep its image height.
        leftIconParams.height = LayoutParams.WRAP_CONTENT;
        leftIconParams.leftMargin = ViewUtils2.dpToPx(4);
        // The left icon follows the left label with a 4 dp gap; no rule refers to the icon, so it
        // needs no ID.
        leftIconParams.addRule(RelativeLayout.END_OF, R.id.proportion_draw_left_label_id);
        leftIcon.setLayoutParams(leftIconParams);
        addView(leftIcon);

        LayoutParams rightIconParams = createCenterParams();
        rightIconParams.height = LayoutParams.WRAP_CONTENT;
        rightIconParams.rightMargin = ViewUtils2.dpToPx(4);
        rightIconParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        rightIcon.setLayoutParams(rightIconParams);
        addView(rightIcon);

        LayoutParams rightParams = createCenterParams();
        rightParams.height = LayoutParams.WRAP_CONTENT;
        // The right label ends where the right icon starts, and that icon is pinned to the end
        // with a 4 dp margin.
        rightParams.addRule(RelativeLayout.START_OF, R.id.proportion_draw_right_icon_id);
        right.setLayoutParams(rightParams);
        addView(right);

        leftView = left;
        barView = bar;
        rightView = right;

        this.leftIcon = leftIcon;
        this.rightIcon = rightIcon;
    }

    private int getItemHeight() {
        return ViewUtils2.dpToPx(16);
    }

    public TextView getLeftView() {
        return leftView;
    }

    public TextView getRightView() {
        return rightView;
    }

    /**
     * INVISIBLE keeps the four views' space in the row, so showing them again does not move
     * anything.
     */
    public void setLeftRightViewEnable(boolean enabled) {
        int v = enabled ? VISIBLE : INVISIBLE;
        leftView.setVisibility(v);
        leftIcon.setVisibility(v);
        rightView.setVisibility(v);
        rightIcon.setVisibility(enabled ? VISIBLE : INVISIBLE);
    }

    /**
     * No redraw is requested here, so the new radius appears at the next draw of the bar.
     */
    public void setMode(int mode) {
        barDrawable.setMode(mode);
    }

    /**
     * Writes the nested drawable's field directly and then redraws the bar.
     */
    public void setRoundRect(boolean drawRoundRect) {
        this.barDrawable.roundRect = drawRoundRect;
        barView.invalidate();
    }

    public ProportionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ProportionLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Segment widths come only from the three stored values, each kept as an absolute value.
     */
    private static class ProportionBarDrawable extends CustomBgDrawer<Integer> {

        private double leftValue;
        private double middleValue;
        private double rightValue;

        /**
         * TRANSPARENT doubles as "no override", so the color getters below then fall back to theme
         * or price colors.
         */
        private int middleColorOverride = Color.TRANSPARENT;

        private int rightColorOverride = Color.TRANSPARENT;

        private int leftColorOverride = Color.TRANSPARENT;

        /**
         * Upper bound for the drawn height; the bar is centred vertically in the view.
         */
        private int barHeight;
        private boolean roundRect = true;

        // 1 为圆角条形，其余为小圆角
        private int mode = 0;

        ProportionBarDrawable(int left, int middle, int right, int itemHeight) {
            super(left);
            setValues(left, middle, right);
            barHeight = itemHeight;
        }

        @Override
        public void drawBackground(Canvas canvas, Paint paint, View view, Integer value) {
            int width = view.getWidth();
            int height = view.getHeight();
            int drawHeight = Math.min(height, barHeight);
            // Example: view height 20 px and barHeight 16 give drawHeight 16 and paddingTop 2.
            int paddingTop = (height - drawHeight) / 2;

            paint.setStyle(Paint.Style.FILL);

            // Colors are resolved from the context on every draw, so a changed theme shows at the
            // next redraw.
            Context context = view.getContext();
            int leftColor = getLeftColor(context);
            int rightColor = getRightColor(context);
            int middleColor = getMiddleColor(context);

            double total = leftValue + middleValue + rightValue;
            // The radius also sets how far the square patches below reach across each seam.
            int radius = mode == 1 ? (height / 2) :  ViewUtils2.dpToPx(2);

            if (total > 0) {
                // Example: width 300 and values 1, 2, 3 give total 6, first 50, second 150, third
                // 300; each part is truncated on its own, so third can end a pixel or two short of
                // width.
                int first = (int) (width * leftValue / total);
                int second = first + (int) (width * middleValue / total);
                int third = second + (int) (width * rightValue / total);
                int bottom = paddingTop + drawHeight;
                // With all three present the outer ends stay rounded, and the middle must be drawn
                // last, as a square rect reaching radius past each boundary, to square off the
                // inner corners of both neighbours.
                if (middleValue != 0 && leftValue != 0 && rightValue != 0) {
                    RectF left = new RectF(0, paddingTop, first, bottom);
                    RectF right = new RectF(second, paddingTop, third, bottom);

                    drawSegment(canvas, left, radius, radius, paint, leftColor);
                    drawSegment(canvas, right, radius, radius, paint, rightColor);

                    paint.setColor(middleColor);
                    // 中间段盖住左右两段的圆角
                    Rect mid = new Rect(first - radius, paddingTop, second + radius, bottom);
                    canvas.drawRect(mid, paint);
                } else if (leftValue != 0) {
                    RectF left = new RectF(0, paddingTop, first, bottom);
                    drawSegment(canvas, left, radius, radius, paint, leftColor);

                    if(middleValue != 0) {
                        //middle
                        RectF middle = new RectF(first, paddingTop, second, bottom);
                        drawSegment(canvas, middle, radius, radius, paint, middleColor);
                    } else if (rightValue != 0) {
                        //right
                        RectF right = new RectF(second, paddingTop, third, bottom);
                        drawSegment(canvas, right, radius, radius, paint, rightColor);
                    }

                    if(middleValue != 0 || rightValue != 0) {
                        paint.setColor(leftColor);
                        Rect r = new Rect(first - radius, paddingTop, first + radius, bottom);
                        canvas.drawRect(r, paint);
                    }
                } else if (middleValue != 0) {
                    //中间和右绘制
                    RectF left = new RectF(first, paddingTop, second, bottom);
                    drawSegment(canvas, left, radius, radius, paint, middleColor);
                    if(rightValue != 0) {
                        RectF right = new RectF(second, paddingTop, third, bottom);
                        drawSegment(canvas, right, radius, radius, paint, rightColor);
                        paint.setColor(middleColor);
                        Rect r = new Rect(second - radius, paddingTop, second + radius, bottom);
                        canvas.drawRect(r, paint);
                    }
                } else {
                    //只有右绘制
                    RectF right = new RectF(second, paddingTop, third, bottom);
                    // Only the right value is non-zero, so second is 0 and the segment spans the
                    // width.
                    drawSegment(canvas, right, radius, radius, paint, rightColor);
                }
            } else {
                //middle
                paint.setColor(middleColor);
                RectF middle = new RectF(0, paddingTop, width, paddingTop + drawHeight);
                drawSegment(canvas, middle, radius, radius, paint, middleColor);
            }
        }


        /**
         * Corners are rounded only while roundRect is on and both radii are non-zero; otherwise
         * the segment is square.
         */
        private void drawSegment(Canvas canvas, RectF segment, float rx, float ry, Paint paint, int color) {
            paint.setColor(color);
            if (roundRect && rx != 0 && ry != 0) {
                canvas.drawRoundRect(segment, rx, ry, paint);
            } else {
                canvas.drawRect(segment, paint);
            }
        }

        private int getMiddleColor(Context context) {
            return middleColorOverride == Color.TRANSPARENT ? ViewUtils2.resolveThemeColor(context, R.attr.global_n_font) : middleColorOverride;
        }

        private int getLeftColor(Context context) {
            return leftColorOverride == Color.TRANSPARENT ? ViewUtils2.getPriceColor(context, 1.0) : leftColorOverride;
        }

        private int getRightColor(Context context) {
            return rightColorOverride == Color.TRANSPARENT ? ViewUtils2.getPriceColor(context, -1.0) : rightColorOverride;
        }

        public void setMode(int mode) {
            this.mode = mode;
        }

        /**
         * Stores absolute values, so -3 and 3 give the same width and total can't be negative.
         */
        void setValues(double left, double middle, double right) {
            this.leftValue = Math.abs(left);
            this.middleValue = Math.abs(middle);
            this.rightValue = Math.abs(right);
        }
    }
}
