package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;

public abstract class PathFillRenderer extends BaseDataRenderer {
    public PathFillRenderer(ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
    }

    /**
     * @return true if fill operations is supported by this device's Android version
     */
    private boolean isFillSupported() {
        // Only the clipPath route below is used from API 18 on.
        return ChartUtils.getSdkInt() >= 18;
    }

    protected void fillPathWithColor(Canvas c, Path path, int fillColor, int fillAlpha) {
        // Replaces the alpha byte, e.g. 0xFF336699 with fillAlpha 0x80 gives 0x80336699. Only the
        // low 8 bits of fillAlpha survive the shift.
        int color = (fillColor & 0x00ffffff)
                | (fillAlpha << 24);
        if (isFillSupported()) {
            int save = c.save();                // Save canvas state
            c.clipPath(path);                   // Set clip
            // drawColor covers the whole canvas, so the clip alone limits it to the path.
            c.drawColor(color);                 // Fill color (intersection of path and existing clip)
            c.restoreToCount(save);             // Restore canvas state (remove clip)
        } else {
            // Fill is only supported by Android API >= 18.
            // To provide support for older versions too, we draw a polygon instead.
            Paint.Style previous = this.renderPaint.getStyle();
            // renderPaint is shared, so its style and color are put back for later drawing.
            int previousColor = this.renderPaint.getColor();
            // Set paint to fill mode
            this.renderPaint.setStyle(Paint.Style.FILL);
            this.renderPaint.setColor(color);
            c.drawPath(path, this.renderPaint);
            // restore paint to previous values
            this.renderPaint.setColor(previousColor);
            this.renderPaint.setStyle(previous);
        }

    }

    protected void fillPathWithDrawable(Canvas c, Path path, Drawable drawable) {
        if (isFillSupported()) {
            int save = c.save();
            c.clipPath(path);
            // The drawable is stretched over the full content area, and the clip trims it to the
            // path.
            drawable.setBounds((int) viewPortHandler.contentLeft(),
                    (int) viewPortHandler.contentTop(),
                    (int) viewPortHandler.contentRight(),
                    (int) viewPortHandler.contentBottom());
            drawable.draw(c);
            c.restoreToCount(save);
        } else {
            // There is no fallback here, so callers below API 18 must not pass a drawable fill.
            throw new RuntimeException("Fill-drawables not (yet) supported below API level 18, " +
                    "this code was run on API level " + ChartUtils.getSdkInt() + ".");
        }
    }
}
