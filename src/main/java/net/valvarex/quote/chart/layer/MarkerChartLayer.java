/*
 * Draws a marker bitmap, and optionally a highlight ring, at each positive value in the visible
 * window, using the value list, slot spacing and point mapping inherited from LabelChartLayer.
 * render does not call the parent render, so no label text is drawn. It sets the slot spacing
 * itself before calling pointAt, then skips blank values, points at the origin and values that are
 * not above zero. After the loop it draws the overlay the same way as the parent.
 */
package net.valvarex.quote.chart.layer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.text.TextUtils;

import java.util.List;

import unnamed.ChartMath;
import unnamed.NumberFormats;

public class MarkerChartLayer extends LabelChartLayer {
    private Bitmap markerBitmap;
    private boolean highlight = false;
    private int highlightColor = Color.RED;

    public void setMarkerBitmap(Bitmap bitmap) {
        markerBitmap = bitmap;
    }

    /**
     * The body is empty, so calling this changes nothing that is drawn.
     */
    public void setSelected(boolean selected) {
    }

    @Override
    public void render(Canvas canvas) {
        try {
            PointF point;
            if (visible) {
                checkSize();
                pointSpacing = getContentHeight() / currentValue;
                List<String> values = getValues();
                final int valuesSize = values.size();
                for (int i = 0; i < currentValue && i < valuesSize; i++) {
                    final int index = offset + i;
                    if (index >= valuesSize) {
                        break;
                    }
                    if (TextUtils.isEmpty(values.get(index)) || TextUtils.equals(values.get(index), "null")) {
                        continue;
                    }
                    point = pointAt(index, i);
                    if (point.x == 0f && point.y == 0f) {
                        continue;
                    }
                    if (!(NumberFormats.parseDouble(values.get(index)) > 0.0)) {
                        continue;
                    }

                    // The paint is reset for every point because the highlight branch below leaves
                    // it in stroke style with the highlight colour and a wider stroke.
                    paint.setStrokeWidth(1f);
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(Color.GRAY);

                    if (markerBitmap != null) {
                        //draw bitmap
                        int bitmapRadius = markerBitmap.getHeight() / 2;
                        float bitmapX = point.x - (markerBitmap.getWidth() / 2f);
                        float bitmapY = point.y - bitmapRadius;
                        if (bitmapY < 0) {
                            bitmapY = 0;
                        }
                        if (bitmapY + markerBitmap.getHeight() > width) {
                            bitmapY = width - markerBitmap.getHeight();
                        }
                        canvas.drawBitmap(markerBitmap, bitmapX, bitmapY + ChartMath.dimenPx(5), paint);
                    }

                    // The ring is drawn only while highlight is true. It is a stroked circle of
                    // radius ChartMath.dimenPx(20) around the point, drawn after the bitmap.
                    if (highlight) {
                        paint.setColor(highlightColor);

                        paint.setStyle(Paint.Style.STROKE);
                        paint.setStrokeWidth(ChartMath.dimenPx(3));
                        canvas.drawCircle(point.x, point.y, ChartMath.dimenPx(20), paint);
                    }
                }

                drawOverlay(canvas);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }
}
