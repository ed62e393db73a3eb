/*
 * Builds the outline Path of a rectangle whose four corners and edges are shaped by a
 * ShapeAppearance. Indices 0 to 3 run clockwise from the top-right corner, and edge i joins corner
 * i to corner i+1, giving right, bottom, left and top edges. Each corner shape is built in local
 * coordinates, rotated by 90·(i+1) degrees and moved onto its rectangle corner. Each edge uses a
 * second matrix anchored at its corner's end point. Corner, matrix and temporary path fields are
 * reused across calls, so one buildPath must finish before another starts on the same instance.
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Build;

public class ShapePathBuilder {

    /**
     * Corner shapes in local coordinates, one per index; cornerMatrices places each one within
     * bounds, and drawMatrices places the edge that follows it.
     */
    private final Corner[] corners = new Corner[4];
    private final Matrix[] cornerMatrices = new Matrix[4];
    private final Matrix[] drawMatrices = new Matrix[4];
    private final PointF tempPoint = new PointF();

    /**
     * Edges that need Path.op are collected here instead of in the result path and unioned with it
     * at the end; clipPath holds the bounds rectangle.
     */
    private final Path edgePath = new Path();
    private final Path clipPath = new Path();

    private boolean opEnabled = true;
    private final Corner tempCorner = new Corner();
    private final float[] tempPoints = new float[2];
    private final float[] tempPoints2 = new float[2];
    private final Path tempPath = new Path();
    private final Path intersectPath = new Path();

    public ShapePathBuilder() {
        for (int i = 0; i < 4; ++i) {

            corners[i] = new Corner();
            cornerMatrices[i] = new Matrix();
            drawMatrices[i] = new Matrix();
        }
    }

    /**
     * Holder class, so the shared instance is created on the first getInstance call, with class
     * initialization guarding that creation.
     */
    private static class InstanceHolder {
        static final ShapePathBuilder INSTANCE = new ShapePathBuilder();
    }

    public static ShapePathBuilder getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Same as buildPath without a listener; alpha is passed on in the insets slot.
     */
    public void getPath(ShapeAppearance appearance, float alpha, RectF bounds, Path path) {
        buildPath(appearance, alpha, bounds, null, path);
    }

    public void buildPath(ShapeAppearance appearance, float insets, RectF bounds, ShapeListener listener, Path path) {
        // The caller's path is cleared, so it holds only the new outline afterwards.
        path.rewind();
        edgePath.rewind();
        clipPath.rewind();
        clipPath.addRect(bounds, Path.Direction.CW);

        final ShapeData shapeData = new ShapeData(appearance, insets, bounds, listener, path);

        // Every transform is set before anything is drawn, because addEdge for index i reads the
        // corner and matrix of index i+1, and edge 3 wraps around to corner 0.
        for (int index = 0; index < 4; index++) {

            setCornerTransform(shapeData, index);
            setEdgeTransform(index);
        }

        for (int index = 0; index < 4; index++) {

            // Corners and edges alternate, so the outline runs corner 0, edge 0, corner 1 and so
            // on through edge 3 back toward corner 0.
            addCornerPoint(shapeData, index);
            addEdge(shapeData, index);
        }
        // Both paths are closed before the union; edgePath can only be non-empty on API 19 and up,
        // since addEdge applies the same version check.
        path.close();
        edgePath.close();

        // Path.op 需要 API 19
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !edgePath.isEmpty()) {
            path.op(edgePath, Path.Op.UNION);
        }
    }

    /**
     * The corner motion for this index fills corners[index] from a 90 degree angle, the
     * interpolation, the bounds and the corner treatment. The matrix then rotates that local shape
     * and moves it onto the rectangle corner. Example: for index 0, with bounds right 100 and top
     * 0, local point (0, 5) rotates to (-5, 0) and translates to (95, 0).
     */
    private void setCornerTransform(ShapeData shapeData, int index) {
        CornerTreatment treatment = getCornerTreatment(index, shapeData.shapeAppearance);

        getEdgeTreatment(index, shapeData.shapeAppearance).buildCornerPath(corners[index], 90, shapeData.interpolation, shapeData.bounds, treatment);
        float rotation = getRotation(index);
        cornerMatrices[index].reset();
        setRectCorner(index, shapeData.bounds, tempPoint);
        cornerMatrices[index].setTranslate(tempPoint.x, tempPoint.y);
        cornerMatrices[index].preRotate(rotation);
    }

    /**
     * The edge matrix is anchored at the corner's end point, mapped into bounds coordinates, and
     * uses the same rotation as the corner.
     */
    private void setEdgeTransform(int i) {
        tempPoints[0] = corners[i].getEndX();
        tempPoints[1] = corners[i].getEndY();

        cornerMatrices[i].mapPoints(tempPoints);
        float rotation = getRotation(i);

        drawMatrices[i].reset();
        drawMatrices[i].setTranslate(tempPoints[0], tempPoints[1]);
        drawMatrices[i].preRotate(rotation);
    }

    /**
     * Maps the corner's start point into bounds coordinates. Index 0 opens the subpath there,
     * while later indices draw a straight line to it from where the previous edge ended; the
     * corner shape itself is then appended.
     */
    private void addCornerPoint(ShapeData shapeData, int i) {
        tempPoints[0] = corners[i].getStartX();
        tempPoints[1] = corners[i].getStartY();

        cornerMatrices[i].mapPoints(tempPoints);
        if (i == 0) {

            Path cornerPath = shapeData.path;
            cornerPath.moveTo(tempPoints[0], tempPoints[1]);

        } else {

            Path cornerPath = shapeData.path;
            cornerPath.lineTo(tempPoints[0], tempPoints[1]);
        }
        corners[i].applyToPath(cornerMatrices[i], shapeData.path);
        if (shapeData.listener != null) {

            ShapeListener listener = shapeData.listener;
            listener.onCornerPathCreated(corners[i], cornerMatrices[i], i);
        }
    }


    /**
     * Measures the gap between this corner's end and the next corner's start, both in bounds
     * coordinates, and has the edge shape for index i fill tempCorner for that length.
     */
    private void addEdge(ShapeData shapeData, int i) {

        int nextLine = (i + 1) % 4;
        tempPoints[0] = corners[i].getEndX();
        tempPoints[1] = corners[i].getEndY();
        cornerMatrices[i].mapPoints(tempPoints);

        tempPoints2[0] = corners[nextLine].getStartX();
        tempPoints2[1] = corners[nextLine].getStartY();
        cornerMatrices[nextLine].mapPoints(tempPoints2);

        // 0.001 is subtracted and the result clamped at zero. Example: end (100, 10) and next
        // start (100, 90) give 80 - 0.001 = 79.999, and coincident points give 0.
        float length = Math.max((float) Math.hypot(tempPoints[0] - tempPoints2[0], tempPoints[1] - tempPoints2[1]) - 0.001F, 0.0F);
        float centerOffset = getCenterOffset(shapeData.bounds, i);

        tempCorner.reset(0, 0);
        TouchDispatcher shape = getShapeForEdge(i, shapeData.shapeAppearance);
        shape.dispatchScroll(length, centerOffset, shapeData.interpolation, tempCorner);
        tempPath.reset();
        tempCorner.applyToPath(drawMatrices[i], tempPath);

        // An edge goes to edgePath only when opEnabled is set, the API level is 19 or later, and
        // either canHandle is true or the edge overlaps the corner at one of its ends; otherwise
        // it is drawn straight into the result path, continuing from the corner end.
        if (opEnabled && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (shape.canHandle()
                || intersectsEdge(tempPath, i)
                || intersectsEdge(tempPath, nextLine)))) {

            tempPath.op(tempPath, clipPath, Path.Op.DIFFERENCE);//取差组

            tempPoints[0] = tempCorner.getStartX();
            tempPoints[1] = tempCorner.getStartY();

            drawMatrices[i].mapPoints(tempPoints);
            // edgePath gets its own moveTo, so the edge starts a separate subpath at its mapped
            // start point.
            edgePath.moveTo(tempPoints[0], tempPoints[1]);
            tempCorner.applyToPath(drawMatrices[i], edgePath);
        } else {
            tempCorner.applyToPath(drawMatrices[i], shapeData.path);
        }

        if (shapeData.listener != null) {

            shapeData.listener.onEdgePathCreated(tempCorner, drawMatrices[i], i);
        }
    }


    /**
     * Builds corner index's shape into intersectPath and replaces path, in place, with its
     * intersection with that shape. Returns true when the bounds of that intersection have
     * positive width and height.
     */
    private boolean intersectsEdge(Path path, int index) {
        intersectPath.reset();
        corners[index].applyToPath(cornerMatrices[index], intersectPath);
        RectF bounds = new RectF();
        path.computeBounds(bounds, true);
        intersectPath.computeBounds(bounds, true);
        path.op(intersectPath, Path.Op.INTERSECT);
        path.computeBounds(bounds, true);
        return !bounds.isEmpty() || (bounds.width() > 1.0F && bounds.height() > 1.0F);
    }

    /**
     * Distance from the bounds' center to the corner's current point in bounds coordinates: along
     * x for indices 1 and 3, whose edges are the bottom and top, and along y for 0 and 2, the
     * right and left. Example: center x 50 and a mapped x of 80 give 30.
     */
    private float getCenterOffset(RectF bounds, int i) {
        tempPoints[0] = corners[i].currentX;
        tempPoints[1] = corners[i].currentY;

        cornerMatrices[i].mapPoints(tempPoints);
        if (i == 1 || i == 3) {

            return Math.abs(bounds.centerX() - tempPoints[0]);
        }

        return Math.abs(bounds.centerY() - tempPoints[1]);
    }

    /**
     * Indices follow clockwise order from the top-right; any index outside 0 to 3 falls back to
     * the top-right treatment.
     */
    private CornerTreatment getCornerTreatment(int index, ShapeAppearance shapeAppearance) {
        switch (index) {
            case 1:
                return shapeAppearance.getBottomRightCornerTreatment();
            case 2:
                return shapeAppearance.getBottomLeftCornerTreatment();
            case 3:
                return shapeAppearance.getTopLeftCornerTreatment();
            case 0:
            default:
                return shapeAppearance.getTopRightCornerTreatment();
        }
    }

    /**
     * Same index order as the corner treatments; other indices give the top-right motion.
     */
    private BasePathMotion getEdgeTreatment(int index, ShapeAppearance shapeAppearance) {
        switch (index) {
            case 1:
                return shapeAppearance.getBottomRightCornerMotion();
            case 2:
                return shapeAppearance.getBottomLeftCornerMotion();
            case 3:
                return shapeAppearance.getTopLeftCornerMotion();
            case 0:
            default:
                return shapeAppearance.getTopRightCornerMotion();
        }
    }

    /**
     * Edge i is the side that leaves corner i: right, bottom, left, top; other indices fall back
     * to the right edge.
     */
    private TouchDispatcher getShapeForEdge(int index, ShapeAppearance shapeAppearance) {
        switch (index) {
            case 1:
                return shapeAppearance.getBottomEdge();
            case 2:
                return shapeAppearance.getLeftEdge();
            case 3:
                return shapeAppearance.getTopEdge();
            case 0:
            default:
                return shapeAppearance.getRightEdge();
        }
    }

    /**
     * Gives 90, 180, 270 and 360 degrees for indices 0 to 3, one quarter turn per corner,
     * clockwise.
     */
    private float getRotation(int i) {
        return 90 * (i + 1);
    }

    /**
     * Any index other than 1 to 3 gives the top-right point.
     */
    private void setRectCorner(int index, RectF bounds, PointF point) {
        switch (index) {
            case 1:
                point.set(bounds.right, bounds.bottom);
                break;
            case 2:
                point.set(bounds.left, bounds.bottom);
                break;
            case 3:
                point.set(bounds.left, bounds.top);
                break;
            default:
                point.set(bounds.right, bounds.top);
                break;
        }
    }

    /**
     * Receives each corner and edge shape, in drawing order, together with the matrix that places
     * it.
     */
    public interface ShapeListener {

        void onCornerPathCreated(Corner corner, Matrix matrix, int index);

        void onEdgePathCreated(Corner corner, Matrix matrix, int index);
    }

    /**
     * Bundles the per-call arguments for the helpers; the value passed as insets is stored as
     * interpolation.
     */
    static final class ShapeData {

        public final ShapeListener listener;
        public final ShapeAppearance shapeAppearance;
        public final RectF bounds;
        public final Path path;
        public final float interpolation;

        ShapeData(ShapeAppearance shapeAppearance, float insets, RectF bounds, ShapeListener listener, Path path) {

            this.listener = listener;
            this.shapeAppearance = shapeAppearance;
            this.interpolation = insets;
            this.bounds = bounds;
            this.path = path;
        }
    }
}
