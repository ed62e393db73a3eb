/*
 * Extends the given path with an arc and then a straight line.
 */
package unnamed;

public class ArcPathMotion extends BasePathMotion {
    float angle = -1.0f;

    @Override
    public void addToPath(Corner book, float startDegrees, float sweepAngleDegrees, float radius) {
        book.arcTo(0.0f, radius * sweepAngleDegrees, 180.0f, 180.0f - startDegrees);
        double sin = Math.sin(Math.toRadians(startDegrees));
        // sin(90 - start) equals cos(start), so the line ends at (sin, cos) of start scaled by
        // radius*sweep; start 30, radius 2 and sweep 1 give about (1.0, 1.73).
        double sin2 = Math.sin(Math.toRadians(90.0f - startDegrees));
        book.lineTo((float) (sin * ((double) radius) * ((double) sweepAngleDegrees)), (float) (sin2 * ((double) radius) * ((double) sweepAngleDegrees)));
    }
}
