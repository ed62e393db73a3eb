/*
 * Compares doubles with fixed tolerances and does BigDecimal arithmetic that avoids binary
 * rounding noise.
 */
package unnamed;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class DecimalUtils {


    public static boolean isEqual(double a, double b) {
        return Math.abs(subtract(a, b)) < 1.0E-5D;
    }


    public static boolean isPositive(double value) {
        // The 1e-6 threshold makes tiny positives such as 5e-7 count as not positive.
        return value - 0.0D > 1.0E-6D;
    }


    public static BigDecimal multiply(String a, String b, int scale) {
        BigDecimal a1 = new BigDecimal(a);
        BigDecimal b1 = new BigDecimal(b);
        return a1.multiply(b1).setScale(scale, RoundingMode.HALF_UP);
    }
    
    public static double subtract(double a, double b) {
        // Double.toString gives the shortest decimal form, so 0.3 minus 0.1 yields exactly 0.2
        // instead of 0.19999999999999998.
        BigDecimal decimal0 = new BigDecimal(Double.toString(a));
        BigDecimal decimal1 = new BigDecimal(Double.toString(b));
        return decimal0.subtract(decimal1).doubleValue();
    }
}
