/*
 * A text view that paints an underline after the text in one of three modes: a full-width line, a
 * line sized to the text with a 10 dp minimum, or a rounded rectangle of given width and height.
 * The underline uses a shader when one is set, otherwise a solid colour that falls back to the
 * text colour. Underline visibility is tied to the selected state, and optional normal and checked
 * text colours and text sizes are swapped in through setUnderlineVisible and setSelected.
 * Integer.MAX_VALUE marks a colour as unset.
 */
package com.cyvivio.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.cyvivio.AttrIds;

import unnamed.ViewUtils;

public class UnderlineTextView extends AppCompatTextView {

    /**
     * Stretch mode values compared against stretchMode, which XML sets from attribute index 3.
     */
    private static final int MATCH_CHILD = 0;
    private static final int MATCH_PARENT = 1;
    private static final int CUSTOM = 2;

    private Paint paint;
    private Shader shader;

    private int selectTextSize;
    private int normalTextSize;
    private Drawable underlineBackground;
    private int stretchMode = 0;
    private boolean underlineVisible = true;
    private int underlineColor = Integer.MAX_VALUE;
    private int underlineWidth = 0;
    private int underlineHeight = 1;
    private boolean changeTextSizeOnSelect = false;
    private float radius = 0f;
    private int normalColor = Integer.MAX_VALUE;
    private int checkedColor = Integer.MAX_VALUE;

    public UnderlineTextView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public UnderlineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public UnderlineTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    /**
     * Gravity is resolved against the layout direction so that start and end follow RTL. Left and
     * right alignment respect padding, while any other gravity centres on the full width: a 60 px
     * line in a 200 px view starts at 70.
     */
    private float getUnderlineStartX(float underlineWidth) {
        int gravity = Gravity.getAbsoluteGravity(getGravity(), getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        if (gravity == Gravity.LEFT) {
            return getPaddingLeft();
        } else if (gravity == Gravity.RIGHT) {
            return getWidth() - getPaddingRight() - underlineWidth;
        } else {
            return (getWidth() - underlineWidth) / 2f;
        }
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, AttrIds.UnderlineTextView);

            // Without the attribute, the underline takes the text colour at construction time, so
            // later text colour changes are not followed.
            underlineColor = ta.getColor(4, this.getCurrentTextColor());
            underlineVisible = ta.getBoolean(2, true);
            stretchMode = ta.getInt(3, MATCH_CHILD);

            underlineHeight = ta.getDimensionPixelSize(0, 0);
            underlineWidth = ta.getDimensionPixelSize(1, 0);
            ta.recycle();
        }
        // changeTextSizeOnSelect is still false here, so this only sets the selected state without
        // changing the text size.
        setSelected(underlineVisible);
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        // The 6 px stroke and round caps apply to the two drawLine modes; CUSTOM fills a rectangle
        // instead.
        paint.setStrokeWidth(6.0f);
        paint.setColor(getCurrentTextColor());
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    private void updateGradientShader(int start, int end) {
        // Uses measured sizes, which is why postUpdateShader runs it after layout.
        int viewWidth = getMeasuredWidth();
        int viewHeight = getMeasuredHeight();
        // A zero width or height spans the whole view on that axis; otherwise the box is centred
        // regardless of gravity and rests on the bottom edge. For example, a 200 x 50 view with a
        // 40 x 4 underline gives a gradient from (80, 46) to (120, 50).
        int left = underlineWidth == 0 ? 0 : ((viewWidth - underlineWidth) / 2);
        int top = underlineHeight == 0 ? 0 : (viewHeight - underlineHeight);
        int right = underlineWidth == 0 ? viewWidth : (left + underlineWidth);
        int bottom = underlineHeight == 0 ? viewHeight : (top + underlineHeight);
        setShader(new LinearGradient(
                left,
                top,
                right,
                bottom,
                new int[]{start, end},
                new float[]{0f, 1f},
                Shader.TileMode.CLAMP));
    }

    public int getCheckedColor() {
        return checkedColor;
    }

    public int getNormalColor() {
        return normalColor;
    }

    public int getNormalTextSize() {
        return normalTextSize;
    }

    public int getSelectTextSize() {
        return selectTextSize;
    }

    public int getUnderlineColor() {
        return underlineColor;
    }

    public boolean isUnderlineVisible() {
        return underlineVisible;
    }

    /**
     * Unlike setUnderlineSizeClamped, this does not invalidate, so the size shows on the next
     * redraw.
     */
    public void setUnderlineSize(int width, int height) {
        this.underlineWidth = width;
        this.underlineHeight = height;
    }

    public void setUnderlineSizeClamped(int width, int height) {
        this.underlineWidth = Math.max(width, 0);
        this.underlineHeight = Math.max(height, 0);
        invalidate();
    }

    public void postUpdateShader(int start, int end) {
        post(() -> updateGradientShader(start, end));
    }

    public void setNormalAndCheckedColors(int normalColor, int checkedColor) {
        this.normalColor = normalColor;
        this.checkedColor = checkedColor;
        // Re-applying the current visibility sets the matching text colour at once.
        setUnderlineVisible(this.underlineVisible);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (underlineVisible) {
            // While the underline is visible the background is cleared on each draw, and a set
            // underlineBackground replaces it at the end.
            setBackgroundColor(Color.TRANSPARENT);
            if (shader != null) {
                paint.setShader(shader);
            } else {
                paint.setShader(null);
                int color = underlineColor;
                if (color == Integer.MAX_VALUE) {
                    color = this.getCurrentTextColor();
                }
                paint.setColor(color);
            }
            if (stretchMode == MATCH_PARENT) {
                float offset = paint.getStrokeWidth();
                float w = getWidth();
                // The line centre is raised by half the stroke so the 6 px line ends at the bottom
                // edge; a 48 px view draws at y = 45.
                float h = getHeight() - offset / 2f;
                canvas.drawLine(0, h, w, h, paint);
            } else if (stretchMode == MATCH_CHILD) {
                float offset = paint.getStrokeWidth();
                int underLineMinWidth = ViewUtils.dpToPx(getContext(), 10);
                // Measures the whole text as one string; 24 px of text with 10 dp equal to 30 px
                // gives a 30 px line.
                float w = Math.max(underLineMinWidth, getPaint().measureText(this.getText().toString()));
                float startX = getUnderlineStartX(w);
                float h = getHeight() - offset / 2f;
                canvas.drawLine(startX, h, startX + w, h, paint);
            } else if (stretchMode == CUSTOM) {
                // Fills underlineWidth by underlineHeight at the bottom, so an underlineWidth of 0
                // draws nothing wide.
                float w = underlineWidth;
                float startX = getUnderlineStartX(w);
                float startY = getHeight() - underlineHeight;
                float endX = startX + w;
                float endY = getHeight();
                canvas.drawRoundRect(startX, startY, endX, endY, radius, radius, paint);
            }
        }
        // Applied on every draw, whether or not the underline is visible.
        if (underlineBackground != null) {
            setBackground(underlineBackground);
        }
    }

    public void setIsStartSelectSize(boolean changeTextSizeOnSelect) {
        this.changeTextSizeOnSelect = changeTextSizeOnSelect;
    }

    /**
     * Only stored; the text size changes on the next setSelected call made while
     * changeTextSizeOnSelect is on.
     */
    public void setNormalTextSize(int normalTextSize) {
        this.normalTextSize = normalTextSize;
        invalidate();
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public void setSelectTextSize(int selectTextSize) {
        this.selectTextSize = selectTextSize;
        invalidate();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (changeTextSizeOnSelect) {
            // setTextSize(float) takes sp, and both sizes are 0 unless set beforehand.
            setTextSize(selected ? selectTextSize : normalTextSize);
        }
    }

    public void setShader(Shader shader) {
        this.shader = shader;
        invalidate();
    }

    public void setStretchMode(int stretchMode) {
        this.stretchMode = stretchMode;
        invalidate();
    }

    public void setUnderlineBackground(Drawable drawableResId) {
        this.underlineBackground = drawableResId;
        invalidate();
    }

    public void setUnderlineColor(int underlineColor) {
        this.underlineColor = underlineColor;
        invalidate();
    }

    public void setUnderlineVisible(boolean underlineVisible) {
        this.underlineVisible = underlineVisible;
        this.setSelected(underlineVisible);
        invalidate();
        // Each colour is applied only if it has been set; otherwise the text colour is left alone.
        if (this.underlineVisible && this.checkedColor != Integer.MAX_VALUE) {
            setTextColor(this.checkedColor);
        } else if (!this.underlineVisible && this.normalColor != Integer.MAX_VALUE) {
            setTextColor(this.normalColor);
        }
    }
}
