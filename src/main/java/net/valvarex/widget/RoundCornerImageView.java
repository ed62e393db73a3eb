/*
 * Image view that draws its picture as a rounded rectangle or a circle, chosen by the shape
 * attribute read in initAttributes (default 1). When a drawable is present and shape is not 0,
 * onDraw paints a scaled BitmapShader through paint instead of letting the base class draw. Shape
 * 0, or no drawable, clips the canvas to a path built from the four corner radii and then draws
 * normally. Layout callbacks feed the drawing: onMeasure squares the view and sets circleRadius
 * for shape 2, onSizeChanged sets shapeRect for shape 1, and onLayout stores the size the clip
 * path uses.
 */
package net.valvarex.widget;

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

public class RoundCornerImageView extends AppCompatImageView {

    public Path clipPath;
    public int radiusTopLeft;
    public int radiusTopRight;
    public int radiusBottomLeft;
    public int radiusBottomRight;
    public int shape;
    public Paint paint;
    public int roundRadius;
    public RectF shapeRect;
    public int shapeSize;
    public int circleRadius;
    public Matrix shaderMatrix;
    public float viewHeight = 0;
    public float viewWidth = 0;
    //当ShapeRound时,是否不对图片进行缩放
    public boolean doNotScale = false;

    public RoundCornerImageView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    /**
     * Returns b only when a is exactly 0, so a corner left at 0 inherits the default radius.
     */
    private int firstNonZero(int a, int b) {
        return a == 0 ? b : a;
    }

    /**
     * Other drawables are rendered at their intrinsic size. A size of -1, as ColorDrawable
     * reports, falls back to the view's size.
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        if(drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        } else {
            int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : Math.max(1, getWidth());
            int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : Math.max(1, getHeight());
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
            return bitmap;
        }
    }

    private void initAttributes(Context context, AttributeSet attributeSet) {
        // The constants read below (cornerDefault 2, cornerTopLeft 1 and so on) are positions in
        // roundCornerStyleable, so they must change together with that array.
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, AttrIds.roundCornerStyleable);
        int default_radius = typedArray.getDimensionPixelOffset(AttrIds.cornerDefault, 0);
        radiusTopLeft = typedArray.getDimensionPixelOffset(AttrIds.cornerTopLeft, 0);
        radiusTopRight = typedArray.getDimensionPixelOffset(AttrIds.cornerTopRight, 0);
        radiusBottomRight = typedArray.getDimensionPixelOffset(AttrIds.cornerBottomRight, 0);
        radiusBottomLeft = typedArray.getDimensionPixelOffset(AttrIds.cornerBottomLeft, 0);
        shape = typedArray.getInt(AttrIds.shapeAttr, 1);
        typedArray.recycle();

        radiusTopLeft = firstNonZero(radiusTopLeft, default_radius);
        radiusBottomLeft = firstNonZero(radiusBottomLeft, default_radius);
        radiusTopRight = firstNonZero(radiusTopRight, default_radius);
        radiusBottomRight = firstNonZero(radiusBottomRight, default_radius);
        clipPath = new Path();
        // The matrix and paint are created only for non-zero shapes.
        if (shape != 0) {
            // The shader path draws one radius for all corners, so it takes the largest: top-left
            // 8, bottom-left 12, the others unset and default 4 give corners 8, 4, 12, 4 and
            // roundRadius 12.
            roundRadius = Math.max(default_radius, Math.max(Math.max(radiusTopLeft, radiusBottomLeft), Math.max(radiusTopRight, radiusBottomRight)));
            shaderMatrix = new Matrix();
            paint = new Paint();
            paint.setAntiAlias(true);
        }
    }

    /**
     * 更新Shader的缩放矩阵, 无Drawable时返回false
     */
    private boolean updateShader() {
        final Drawable drawable = getDrawable();
        if(drawable == null) {
            return false;
        } else {
            Bitmap originBitmap = drawableToBitmap(drawable);
            // CLAMP repeats edge pixels wherever the scaled bitmap falls short of the view, and
            // the scale is applied about the origin, so the image stays anchored at the top-left.
            BitmapShader shader = new BitmapShader(originBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            float scale = 1.0f;
            if (shape == 2) {
                //圆形时
                int minBitMap = Math.min(originBitmap.getWidth(), originBitmap.getHeight());
                // Fits the bitmap's shorter side to the square: shapeSize 200 and a 400x300 bitmap
                // give scale 200/300, about 0.67.
                scale = (shapeSize * 1.0f) / (minBitMap * 1.0F);
            } else if (shape == 1 && !doNotScale) {
                //当圆角时,对图片进行自由拉伸
                float scaleX = (getWidth() * 1.0f / originBitmap.getWidth());
                // The larger ratio makes the bitmap cover the view and crops the excess: a 300x200
                // view and a 600x600 bitmap give 0.5 and 0.33, so scale 0.5 and a 300x300 image
                // whose lower third is cut off.
                float scaleY = (getHeight() * 1.0f / originBitmap.getHeight());
                //拉伸将两个比例中较大的当做最终的缩放比例
                scale = Math.max(scaleX, scaleY);
            }
            shaderMatrix.setScale(scale, scale);
            shader.setLocalMatrix(shaderMatrix);
            paint.setShader(shader);
            return true;
        }
    }

    //普通自适应控件视图计算圆角路径
    private Path getNewPath() {
        // Reuses clipPath for each draw; every quadTo takes the corner point as its control,
        // giving a curved corner that spans that corner's radius.
        final Path path = clipPath;
        path.reset();
        path.moveTo(radiusTopLeft, 0);
        // viewWidth and viewHeight come from onLayout and are 0 before the first layout.
        path.lineTo(viewWidth - radiusTopRight, 0);
        path.quadTo(viewWidth, 0, viewWidth, radiusTopRight);
        path.lineTo(viewWidth, viewHeight - radiusBottomRight);
        path.quadTo(viewWidth, viewHeight, viewWidth - radiusBottomRight, viewHeight);
        path.lineTo(radiusBottomLeft, viewHeight);
        path.quadTo(0, viewHeight, 0, viewHeight - radiusBottomLeft);
        path.lineTo(0, radiusTopLeft);
        path.quadTo(0, 0, radiusTopLeft, 0);
        return path;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Shape 0 or a missing drawable falls back to clipping plus the base class drawing, so
        // scale type and padding only apply in these branches.
        if(getDrawable() == null || shape == 0) {
            //继续使用裁剪方案
            canvas.clipPath(getNewPath());
            super.onDraw(canvas);
        } else if(updateShader()) {
            //使用SHADER方案
            if(shape == 1) {
                // shapeRect is set in onSizeChanged, which runs before the first draw that has a
                // size.
                canvas.drawRoundRect(
                        shapeRect,
                        roundRadius,
                        roundRadius,
                        paint
                );
            } else {
                //圆形
                canvas.drawCircle(circleRadius, circleRadius, circleRadius, paint);
            }
        } else {
            //无图片时使用裁剪方案
            canvas.clipPath(getNewPath());
            super.onDraw(canvas);
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        viewWidth = getWidth();
        viewHeight = getHeight();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (shape == 2) {
            //圆形
            //控制视图高宽一致
            shapeSize = Math.min(getMeasuredWidth(), getMeasuredHeight());
            // Both dimensions take the smaller measured side, so a 300x200 measure becomes 200x200
            // with circleRadius 100, and drawCircle centers at (100, 100).
            int max = Math.min(getMeasuredWidth(), getMeasuredHeight());
            circleRadius = shapeSize / 2;
            setMeasuredDimension(shapeSize, max);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (shape == 1) {
            // Only shape 1 draws with this rectangle; other shapes leave shapeRect null.
            shapeRect = new RectF(0, 0, getWidth(), getHeight());
        }
    }

    /**
     * 当ShapeRound时,不对图片进行拉伸,默认填满
     */
    public void setDoNotScaleWhenShapeRound(boolean doNot) {
        // Nothing is invalidated here, so the change shows on the next draw.
        doNotScale = doNot;
    }

    public void setRadius(int radius) {
        this.radiusTopLeft = radius;
        this.radiusBottomLeft = radius;
        this.radiusTopRight = radius;
        this.radiusBottomRight = radius;
        // Also sets roundRadius so the shader path follows, and invalidate redraws with the new
        // corners.
        roundRadius = radius;
        invalidate();
    }
}
