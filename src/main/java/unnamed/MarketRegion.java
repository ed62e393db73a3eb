/*
 * Names a market region by one of five fixed int values, exposed as constants, each with a
 * country-code string. Equality and hashing go by that value, so two instances with the same value
 * are equal.
 */
package unnamed;

import java.util.Arrays;

public final class MarketRegion {

    public static final MarketRegion UNKNOWN = new MarketRegion(0);
    public static final MarketRegion CN = new MarketRegion(1);
    public static final MarketRegion DE = new MarketRegion(2);
    public static final MarketRegion RU = new MarketRegion(3);
    public static final MarketRegion SG = new MarketRegion(4);

    private final int value;

    private MarketRegion(int value) {
        this.value = value;
    }

    /**
     * Any value outside 0 to 4 maps to "UNKNOWN", the same as value 0.
     */
    public String getCountryCode() {
        switch (value) {
            case 0:
                return "UNKNOWN";
            case 1:
                return "CN";
            case 2:
                return "DE";
            case 3:
                return "RU";
            case 4:
                return "SG";
            default:
                return "UNKNOWN";
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o == null || getClass() != o.getClass()) {
            return false;
        } else {
            MarketRegion that = (MarketRegion) o;
            return this.value == that.value;
        }
    }

    @Override
    public int hashCode() {
        // The int is boxed into a one-element array, so the hash is 31 plus the value; for
        // example, 32 for CN.
        return hashValues(this.value);
    }

    private int hashValues(Object... objects) {
        return Arrays.hashCode(objects);
    }
}
