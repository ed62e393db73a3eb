/*
 * Interpolates between two matrices for property animation by blending each of their nine values
 * linearly.
 */
package unnamed;

import android.animation.TypeEvaluator;
import android.graphics.Matrix;

/**
 * 用于Matrix动画的TypeEvaluator实现
 */
public class MatrixEvaluator implements TypeEvaluator<Matrix> {

    private final float[] startValues = new float[9];
    private final float[] endValues = new float[9];
    /**
     * The same result matrix is returned from every call, so a caller that keeps it must copy it
     * before the next evaluate.
     */
    private final Matrix result = new Matrix();

    @Override
    public Matrix evaluate(float fraction, Matrix startValue, Matrix endValue) {
        startValue.getValues(startValues);
        endValue.getValues(endValues);
        for (int i = 0; i < 9; i++) {
            // endValues is overwritten in place with the blend. For example, fraction 0.25 between
            // 2 and 6 gives 2 + 0.25 × 4 = 3.
            endValues[i] = startValues[i] + fraction * (endValues[i] - startValues[i]);
        }
        result.setValues(endValues);
        return result;
    }
}
