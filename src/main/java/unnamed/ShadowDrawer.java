/*
 * Paints soft shadows, drawing corners as radial gradients and edges as linear gradients. Both
 * fade through three alpha levels of one colour set by setShadowColor. The gradient colour and
 * stop arrays are static, so every instance shares them and each draw call rewrites them. Each
 * draw saves the canvas, applies the given matrix and restores it. drawEdge and the outward case
 * of drawCorner both change the RectF they are passed.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;

public class ShadowDrawer {
    private final Paint shadowPaint;
    private final Path path;
    private int startColor;
    private int midColor;
    private int endColor;
    private Paint clipPaint;
    private final Paint cornerPaint;
    private final Paint edgePaint;
    private static final int[] radialColors = new int[4];
    private static final float[] radialStops = new float[]{0.0F, 0.0F, 0.5F, 1.0F};
    private static final int[] linearColors = new int[3];
    private static final float[] linearStops = new float[]{0.0F, 0.5F, 1.0F};

    public ShadowDrawer() {
        this(-16777216);
    }

    public ShadowDrawer(int color) {
        this.path = new Path();
        this.clipPaint = new Paint();
        this.shadowPaint = new Paint();
        this.setShadowColor(color);
        this.clipPaint.setColor(0);
        this.cornerPaint = new Paint(4);
        this.cornerPaint.setStyle(Paint.Style.FILL);
        this.edgePaint = new Paint(this.cornerPaint);
    }

    public void drawCorner(Canvas canvas, Matrix matrix, RectF bounds, int elevation, float startAngle, float sweepAngle) {
        // A negative sweep draws the inward case: the colours run the other way, the bounds are
        // not grown, and no wedge is clipped out.
        boolean drawInside = sweepAngle < 0.0F;
        Path arcPath = this.path;
        float inset;
        if (drawInside) {
            radialColors[0] = 0;
            radialColors[1] = this.endColor;
            radialColors[2] = this.midColor;
            radialColors[3] = this.startColor;
        } else {
            arcPath.rewind();
            // The wedge path is built from the bounds before they grow by the elevation on every
            // side.
            arcPath.moveTo(bounds.centerX(), bounds.centerY());
            arcPath.arcTo(bounds, startAngle, sweepAngle);
            arcPath.close();
            inset = (float) (-elevation);
            bounds.inset(inset, inset);
            radialColors[0] = 0;
            radialColors[1] = this.startColor;
            radialColors[2] = this.midColor;
            radialColors[3] = this.endColor;
        }

        float radius = bounds.width() / 2.0F;
        // A zero or negative radius draws nothing.
        if (!(radius <= 0.0F)) {
            // Example: a width of 40 after growing gives radius 20, and elevation 4 gives stops
            // 0.8 and 0.9. The start, mid and end colours then sit at 0.8, 0.9 and 1.0 of the
            // radius.
            float innerStop = 1.0F - (float) elevation / radius;
            radialStops[1] = innerStop;
            radialStops[2] = innerStop + (1.0F - innerStop) / 2.0F;
            RadialGradient gradient = new RadialGradient(bounds.centerX(), bounds.centerY(), radius, radialColors, radialStops, Shader.TileMode.CLAMP);
            this.cornerPaint.setShader(gradient);
            canvas.save();
            canvas.concat(matrix);
            // Scaling y by height over width stretches the circular gradient to fit a corner that
            // is not square.
            canvas.scale(1.0F, bounds.height() / bounds.width());
            if (!drawInside) {
                // Excluding the wedge keeps the outward shadow off the shape's own corner area.
                canvas.clipPath(arcPath, Region.Op.DIFFERENCE);
                canvas.drawPath(arcPath, this.clipPaint);
            }

            canvas.drawArc(bounds, startAngle, sweepAngle, true, this.cornerPaint);
            canvas.restore();
        }
    }

    public void drawEdge(Canvas canvas, Matrix matrix, RectF bounds, int elevation) {
        // Net effect: the top moves up by the elevation and the bottom is unchanged. For example,
        // top 10, bottom 20 and elevation 4 become top 6, bottom 20.
        bounds.bottom += (float) elevation;
        bounds.offset(0.0F, (float) (-elevation));
        linearColors[0] = this.endColor;
        linearColors[1] = this.midColor;
        linearColors[2] = this.startColor;
        // The vertical gradient runs from the end colour at the top to the start colour at the
        // bottom.
        this.edgePaint.setShader(new LinearGradient(bounds.left, bounds.top, bounds.left, bounds.bottom, linearColors, linearStops, Shader.TileMode.CLAMP));
        canvas.save();
        canvas.concat(matrix);
        canvas.drawRect(bounds, this.edgePaint);
        canvas.restore();
    }

    public Paint getShadowPaint() {
        return this.shadowPaint;
    }

    public void setShadowColor(int color) {
        // Alpha arguments 68, 20 and 0 give the three gradient colours, and the plain shadow paint
        // uses the first.
        this.startColor = ColorConverter.withAlpha(color, 68);
        this.midColor = ColorConverter.withAlpha(color, 20);
        this.endColor = ColorConverter.withAlpha(color, 0);
        this.shadowPaint.setColor(this.startColor);
    }
}
