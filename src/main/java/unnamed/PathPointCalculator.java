package unnamed;

import androidx.constraintlayout.motion.widget.g;
import androidx.constraintlayout.motion.widget.r;

/**
 * <p>主要负责 路径点坐标 的变换和计算</p>
 */

public class PathPointCalculator {

    float rotationAngle;  // 旋转角
    float radiusX;//半径x
    float radiusY;//半径y
    float offsetX;//x偏移
    float offsetY;//y偏移
    float rotationDelta;// 旋转增量

    /**
     * @param x     路径进度算出来的坐标
     * @param y     路径进度算出来的坐标
     * @param w     ctrl size w
     * @param h     ctrl size h
     * @param point 经过处理后的xy值
     */
    public void transformPoint(float x, float y, int w, int h, float[] point) {
        float x1 = point[0];
        float y1 = point[1];
        float Angle = (float) Math.toRadians(rotationAngle);
        float delta = (float) Math.toRadians(rotationDelta);
        x = (x - 0.5f) * 2.0f;
        y = (y - 0.5f) * 2.0f;
        x1 = x1 + offsetX + radiusX * x;
        y1 = y1 + offsetY + radiusY * y;
        x1 += (float) (-w * x * Math.sin(Angle) - Math.cos(Angle) * (h * y)) * delta;
        y1 += delta * (float) (w * x * Math.cos(Angle) - (h * y) * Math.sin(Angle));
        point[0] = x1;
        point[1] = y1;
    }

    /**
     * Resets the points (essentially x,y is set to zero deltas)
     */
    public void reset() {
        rotationDelta = 0f;
        offsetY = 0f;
        offsetX = 0f;
        radiusY = 0f;
        radiusX = 0f;
    }

    /**
     * Sets the rotational delta from a keyframe
     *
     * @param k        rotation delta key
     * @param progress the progress through the animation
     */
    public void setRotationDeltaFromKey(g k, float progress) {
        if (k != null) {
            rotationDelta = k.b(progress);
        }
    }

    /**
     * Sets the rotational angle from a curve
     *
     * @param c        the rotational curve
     * @param progress the progress through the animation
     */
    public void setRotationFromCurve(r c, float progress) {
        if (c != null) {
            rotationDelta = c.b(progress);
            rotationAngle = c.a(progress);
        }
    }

    /**
     * @param radiusX_Key radiusX key
     * @param radiusY_Key radiusY key
     * @param progress    progress
     */
    public void setRadiusFromKeys(g radiusX_Key, g radiusY_Key, float progress) {
        if (radiusX_Key == null && radiusY_Key == null) {
            return;
        }
        if (radiusX_Key != null) {
            radiusX = radiusX_Key.b(progress);
        }
        if (radiusY_Key != null) {
            radiusY = radiusY_Key.b(progress);
        }
    }

    /**
     * @param c_x      radiusX curve
     * @param c_y      radiusY curve
     * @param progress progress
     */
    public void setRadiusFromCurves(r c_x, r c_y, float progress) {
        if (c_x != null) {
            radiusX = c_x.b(progress);
        }
        if (c_y != null) {
            radiusY = c_y.b(progress);
        }
    }

    /**
     * @param x_key    x_key
     * @param y_key    y_key
     * @param progress progress
     */
    public void setOffsetFromKeys(g x_key, g y_key, float progress) {
        if (x_key != null) {
            offsetX = x_key.b(progress);
        }
        if (y_key != null) {
            offsetY = y_key.b(progress);
        }
    }

    /**
     * @param c_x      offsetX curve
     * @param c_y      offsetY curve
     * @param progress progress
     */
    public void setOffsetFromCurves(r c_x, r c_y, float progress) {
        if (c_x != null) {
            offsetX = c_x.b(progress);
        }
        if (c_y != null) {
            offsetY = c_y.b(progress);
        }
    }
}
