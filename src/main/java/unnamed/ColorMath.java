package unnamed;

import android.graphics.Color;

/**
 * Conversions from packed sRGB colors to CIE XYZ and CIELAB lightness. Y and L* are on a 0..100
 * scale.
 */
final class ColorMath {

    // CAT02 = Chromatic Adaption Transform 2002
    static final float[][] cat02Matrix = {
            new float[] { 0.401288f, 0.650173f, -0.051461f},
            new float[] { -0.250268f, 1.204414f, 0.045854f},
            new float[] { -0.002079f, 0.048952f, 0.953127f}
    };
    static final float[][] cat02Inverse = {
            new float[] { 1.8620678f, -1.0112547f, 0.14918678f},
            new float[] { 0.38752654f, 0.62144744f, -0.00897398f},
            new float[] { -0.0158415f, -0.03412294f, 1.0499644f}
    };

    /**
     * D65 reference white on the same 0..100 scale, so a Y of 100 is full white.
     */
    static final float[] whitePoint = new float[] { 95.047f, 100.0f, 108.883f };

    /**
     * @return A RGB packed color for the given CIELAB L* value.
     */
    static int lstarToColor(float lstar) {
        // Out-of-range lightness is clamped to opaque black or opaque white without converting.
        if (lstar < 1) return 0xff000000;
        if (lstar > 99) return 0xffffffff;

        // Example: L* = 50 gives fy = 66 / 116 ≈ 0.569. Its cube, ≈ 0.184, gives a Y of about
        // 18.4.
        float fy = (lstar + 16) / 116;
        // 8 is where the linear and cubic segments meet, since 903.2963 * 0.008856452 ≈ 8.
        boolean isInversePiecewiseFunction = lstar > 8;
        float y = isInversePiecewiseFunction ? fy * fy * fy : lstar / 903.2963f;

        float fy3 = fy * fy * fy;
        boolean isInversePiecewiseFunction2 = fy3 > 0.008856452f;
        // x and z reuse fy, so a* = b* = 0 and the result is always a neutral gray of the
        // requested lightness.
        float x = isInversePiecewiseFunction2 ? fy3 : (fy * 116 - 16) / 903.2963f;
        float z = isInversePiecewiseFunction2 ? fy3 : (fy * 116 - 16) / 903.2963f;

        float[] whitePoint = ColorMath.whitePoint;
        return ColorConverter.toColor(x * whitePoint[0], y * whitePoint[1], z * whitePoint[2]);
    }

    /**
     * @return The CIELAB L* value for the given RGB packed color.
     */
    static float colorToLstar(int color) {
        return yToLstar(colorToY(color));
    }

    /**
     * @return The L* value for the given Y value of CIELAB.
     */
    static float yToLstar(float y) {
        y = y / 100.0f;
        // The same split as lstarToY, so the two functions invert each other across the threshold.
        return y <= 0.008856452f ? y * 903.2963f : (float) Math.cbrt(y) * 116 - 16;
    }

    /**
     * @return The linearized value of the given sRGB channel,
     * whose value ranges between 0.0f and 100.0f
     */
    static float linearizeChannel(int channel) {
        // The inverse sRGB transfer curve, scaled to 0..100. Channel 255 gives 100 and channel 0
        // gives 0.
        final float value = channel / 255.0f;
        final boolean isInversePiecewiseFunction = value <= 0.04045f;
        final float result = isInversePiecewiseFunction ? value / 12.92f :
                (float) java.lang.Math.pow((value + 0.055f) / 1.055f, 2.4f);
        return result * 100;
    }

    /**
     * Linear sRGB to XYZ for D65. The middle row holds the luminance weights, which sum to 1.
     */
    final static float[][] rgbToXyzMatrix = {
            new float[] { 0.41233894f, 0.35762063f, 0.18051042f},
            new float[] {      0.2126f,      0.7152f,    0.0722f},
            new float[] { 0.01932141f, 0.11916382f,  0.9503448f}    };

    static float[] colorToXyz(int color) {
        final float r = linearizeChannel(Color.red(color));
        final float g = linearizeChannel(Color.green(color));
        final float b = linearizeChannel(Color.blue(color));
        final float[][] matrix = rgbToXyzMatrix;
        return new float[] {
                matrix[0][0] * r + matrix[0][1] * g + matrix[0][2] * b,
                matrix[1][0] * r + matrix[1][1] * g + matrix[1][2] * b,
                matrix[2][0] * r + matrix[2][1] * g + matrix[2][2] * b
        };
    }

    /**
     * @return The RGB component of the given color's luminance (Y component of XYZ),
     * whose value ranges between 0.0f and 100.0f
     */
    static float colorToY(int color) {
        final float r = linearizeChannel(Color.red(color));
        final float g = linearizeChannel(Color.green(color));
        final float b = linearizeChannel(Color.blue(color));
        final float[][] matrix = rgbToXyzMatrix;
        // Only the Y row is needed, so X and Z are not computed.
        return matrix[1][0] * r + matrix[1][1] * g + matrix[1][2] * b;
    }

    /**
     * @return The Y value for the given CIELAB L* value.
     */
    static float lstarToY(float lstar) {
        // Returns Y on the 0..100 scale and is the inverse of yToLstar.
        final float y = lstar > 8 ? (float) java.lang.Math.pow((lstar + 16.0) / 116.0, 3.0) :
                lstar / 903.2963f;
        return y * 100;
    }

    /**
     * amount is not clamped. 0 gives start, 1 gives stop, and values outside 0..1 extrapolate.
     */
    static float lerp(float start, float stop, float amount) {
        return start + (stop - start) * amount;
    }
}
