/*
 * Small numeric helpers: float-to-int rounding done with an offset and a truncating cast,
 * clamping, and min and max.
 */
package unnamed;

public class MathUtils {

    // Rounds up; the offset keeps the value positive so the int cast works for negative input too
    public static int ceilToInt(float v) {
        // Example: -1.5 becomes 16383.499999999996, truncates to 16383 and gives -1. The trick
        // holds only while v plus the offset stays non-negative.
        return (int) ((double) v + 16384.999999999996) - 16384;
    }

    public static int floorToInt(float v) {
        // Truncation after the offset floors the value: -1.5 becomes 16382.5, then 16382, then -2.
        return (int) ((double) v + 16384.0) - 16384;
    }

    public static float clampFloat(float value, float min, float max) {
        // The min check comes first, so a value at or below min returns min even when min is
        // greater than max.
        if (value <= min)
            return min;
        else if (value >= max)
            return max;
        else
            return value;
    }

    public static int minInt(int a, int b) {
        if (a > b) {
            return b;
        } else {
            return a;
        }
    }

    public static float minFloat(float a, float b) {
        if (a > b) {
            return b;
        } else {
            return a;
        }
    }

    public static int maxInt(int a, int b) {
        if (a < b) {
            return b;
        } else {
            return a;
        }
    }
}
