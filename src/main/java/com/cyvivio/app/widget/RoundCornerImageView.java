/*
 * An ImageView that shows its image as a plain square, a rounded rectangle or a circle, with the
 * shape read from XML attributes. Shape 0, or any draw with no usable bitmap, clips the canvas to
 * a quadratic-cornered path built from the size captured in onLayout, then draws normally. Shapes
 * 1 and 2 instead rebuild a BitmapShader from the drawable on every onDraw, scale it with a matrix
 * and fill a rounded rect or circle. The path, matrix and paint are created in initAttrs only for
 * shapes other than 0. For shape 2, onMeasure forces a square.
 */
package com.cyvivio.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.cyvivio.AttrIds;

import unnamed.PrintUtils;

/**
 * 支持圆角矩形和圆形显示的ImageView
 */
public class RoundCornerImageView extends AppCompatImageView {

    private int shapeType;  // 0-方形 1-圆角矩形 2-圆形

    // 当圆形显示圆的大小
    private int diameter;
    // 当圆形显示圆的半径
    private int circleRadius;

    // 当圆角矩形时显示的四周不一样部分
    private int topLeftRadius;
    private int topRightRadius;
    private int bottomRightRadius;
    private int bottomLeftRadius;

    /**
     * Largest corner radius, used as the single radius for shape 1, so per-corner values only
     * matter on the clip-path route.
     */
    private int maxRadius;

    // 控件的高度和宽度
    private float height = 0;
    private float width = 0;

    // 路径、圆角矩形区域
    private Path path;
    private RectF rect;

    private Paint paint;
    /**
     * shapeType为1（圆角矩形）时，是否在绘制的时候不按控件大小缩放图片。
     */
    private boolean doNotScaleWhenShapeRound = false;

    private Matrix matrix;

    public RoundCornerImageView(Context context) {
        this(context, null);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

    /**
     * Other drawables are rasterised at their intrinsic size; one without a positive intrinsic
     * size yields null and onDraw falls back to clipping.
     */
    private Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        if (w <= 0 || h <= 0) return null;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, AttrIds.RoundCornerImageView);
        // Indexes refer to positions in the AttrIds.RoundCornerImageView array; the shape defaults
        // to 1 when the attribute is absent.
        int mRadius = array.getDimensionPixelOffset(2, 0);
        topLeftRadius = array.getDimensionPixelOffset(1, 0);
        topRightRadius = array.getDimensionPixelOffset(4, 0);
        bottomRightRadius = array.getDimensionPixelOffset(3, 0);
        bottomLeftRadius = array.getDimensionPixelOffset(0, 0);
        shapeType = array.getInt(5, 1);
        array.recycle();

        // 设置用户定义的圆角，若没有，使用默认圆角
        topLeftRadius = selectDimension(topLeftRadius, mRadius);
        bottomLeftRadius = selectDimension(bottomLeftRadius, mRadius);
        topRightRadius = selectDimension(topRightRadius, mRadius);
        bottomRightRadius = selectDimension(bottomRightRadius, mRadius);

        if (shapeType != 0) {

            maxRadius = Math.max(mRadius, Math.max(Math.max(topLeftRadius, bottomLeftRadius), Math.max(topRightRadius, bottomRightRadius)));

            // 新建一个路径
            path = new Path();
            // The matrix and paint exist only here, which prepareShader relies on; onDraw calls it
            // only when shapeType is not 0.
            matrix = new Matrix();

            paint = new Paint();
            paint.setAntiAlias(true);
        }
    }

    /**
     * 给paint设置渲染器
     */
    private boolean prepareShader() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return false;
        }

        Bitmap bmp = toBitmap(drawable);
        if (bmp == null) return false;
        if (bmp.isRecycled()) return false;

        // 渲染图像，使用图像为绘制图形着色
        BitmapShader bitmapShader = new BitmapShader(bmp, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        float scale = 1f;
        if (shapeType == 2) {
            int size = Math.min(bmp.getWidth(), bmp.getHeight());
            // Fits the shorter bitmap side to the circle, e.g. a 200x300 bitmap with diameter 100
            // scales by 0.5.
            scale = diameter * 1.0f / size;
        } else if (shapeType == 1 && !doNotScaleWhenShapeRound) {
            float scaleX = getWidth() * 1f / bmp.getWidth();
            float scaleY = getHeight() * 1f / bmp.getHeight();

            // The larger factor makes the bitmap cover the view, e.g. a 300x200 view over a
            // 100x100 bitmap gives 3. With no translation, the overflow is cut at the right and
            // bottom.
            scale = Math.max(scaleX, scaleY);
        }

        matrix.setScale(scale, scale);

        bitmapShader.setLocalMatrix(matrix);
        paint.setShader(bitmapShader);
        return true;
    }

    /**
     * 获取新的路径
     **/
    private Path getNewPath() {
        Path path = this.path;
        if (path == null) {
            // shapeType为0时初始化中未创建路径
            path = new Path();
            this.path = path;
        }
        path.reset();
        // The path runs clockwise from the top edge, and each quadTo uses the corner point as its
        // control point to round that corner.
        path.moveTo(topLeftRadius, 0);
        path.lineTo(width - topRightRadius, 0);
        path.quadTo(width, 0, width, topRightRadius);
        path.lineTo(width, height - bottomRightRadius);
        path.quadTo(width, height, width - bottomRightRadius, height);
        path.lineTo(bottomLeftRadius, height);
        path.quadTo(0, height, 0, height - bottomLeftRadius);
        path.lineTo(0, topLeftRadius);
        path.quadTo(0, 0, topLeftRadius, 0);
        return path;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getDrawable() == null || shapeType == 0) {
            canvas.clipPath(getNewPath());
            super.onDraw(canvas);
            return;
        }

        if (prepareShader()) {
            try {
                if (shapeType == 1) {
                    // rect is built in onSizeChanged for shape 1, before the first draw.
                    canvas.drawRoundRect(rect, maxRadius, maxRadius, paint);
                } else {
                    // Centred at (r, r) with radius r, matching the square size set in onMeasure.
                    canvas.drawCircle(circleRadius, circleRadius, circleRadius, paint);
                }
            } catch (Exception e) {
                // Drawing failures are logged and swallowed, so the view stays blank instead of
                // crashing.
                PrintUtils.logger.error(getClass().getSimpleName(), "绘制异常", e);
            }
        } else {
            canvas.clipPath(getNewPath());
            super.onDraw(canvas);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        width = getWidth();
        height = getHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (shapeType == 2) {

            // Forces a square of the shorter side, e.g. 300x200 measures as 200x200 with radius
            // 100.
            diameter = Math.min(getMeasuredWidth(), getMeasuredHeight());

            int customWidth = Math.min(getMeasuredWidth(), getMeasuredHeight());
            circleRadius = diameter / 2;

            setMeasuredDimension(diameter, customWidth);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (shapeType == 1) {
            // 圆角矩形的绘制区域
            rect = new RectF(0, 0, getWidth(), getHeight());
        }
    }

    public void setDoNotScaleWhenShapeRound(boolean doNotScaleWhenShapeRound) {
        this.doNotScaleWhenShapeRound = doNotScaleWhenShapeRound;
    }

    private int selectDimension(int a, int b) {
        return a == 0 ? b : a;
    }

    /**
     * Overrides every corner and maxRadius at once, then requests a redraw.
     */
    public void setRadius(int mRadius) {
        topLeftRadius = mRadius;
        bottomLeftRadius = mRadius;
        topRightRadius = mRadius;
        bottomRightRadius = mRadius;
        maxRadius = mRadius;
        invalidate();
    }
}
