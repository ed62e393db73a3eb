/*
 * Draws x-axis labels around a radar chart, one for each entry counted by
 * getData().m().getEntryCount(), each on a circle just beyond the web. drawExtras is left empty,
 * so nothing else is drawn.
 */
package unnamed;

import android.graphics.Canvas;

import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.components.h;

public class RadarXAxisRenderer extends XAxisRenderer {
    private RadarChart chart;

    public RadarXAxisRenderer(BaseChartFragmentStub viewPortHandler, h xAxis, RadarChart chart) {
        super(viewPortHandler, xAxis, null);
        this.chart = chart;
    }

    @Override
    public void drawXLabels(Canvas canvas) {
        if (this.axis.f() && this.axis.C()) {
            float labelRotationAngle = this.axis.S();
            PooledPoint anchor = PooledPoint.obtainAt(0.5F, 0.25F);
            this.axisLabelPaint.setTypeface(this.axis.c());
            this.axisLabelPaint.setTextSize(this.axis.b());
            this.axisLabelPaint.setColor(this.axis.a());
            float sliceAngle = this.chart.getSliceAngle();
            float factor = this.chart.getFactor();
            PooledPoint center = this.chart.getCenterOffsets();
            PooledPoint labelPosition = PooledPoint.obtainAt(0.0F, 0.0F);

            for (int index = 0; index < this.chart.getData().m().getEntryCount(); ++index) {
                String label = this.axis.x().getFormattedValue((float) index, this.axis);
                // Each label advances by the slice angle from the chart rotation, wrapped to 360.
                // For example, index 2 with slice 72 and rotation 270 gives (144 + 270) % 360 =
                // 54.
                float angle = ((float) index * sliceAngle + this.chart.getRotationAngle()) % 360.0F;
                // The radius is the y range scaled by the chart factor plus half of axis.L, and
                // the label is raised by half of axis.M.
                ChartUtils.getPosition(center, this.chart.getYRange() * factor + this.axis.L / 2.0F, angle, labelPosition);
                this.drawLabel(canvas, label, labelPosition.x, labelPosition.y - this.axis.M / 2.0F, anchor, labelRotationAngle);
            }

            // After the loop, all three pooled points go back to the pool, including the centre
            // obtained from the chart.
            PooledPoint.recycle(center);
            PooledPoint.recycle(labelPosition);
            PooledPoint.recycle(anchor);
        }

    }

    @Override
    public void drawExtras(Canvas canvas) {
    }
}
