/*
 * Formats floats with digit grouping and a fixed number of decimal places.
 */
package unnamed;

import java.text.DecimalFormat;

public class PrecisionFormatter extends ValueFormatter {
    protected DecimalFormat decimalFormat;

    public PrecisionFormatter(int digits) {
        setDecimalPlaces(digits);
    }

    @Override
    public String format(float value) {
        return decimalFormat.format(value);
    }

    /**
     * Example: 2 digits build ".00", giving "###,###,###,##0.00", so 1234.5 prints as 1,234.50 in
     * an English locale. Zero or fewer digits print no decimal part.
     */
    public void setDecimalPlaces(int digits) {
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < digits; i++) {
            if (i == 0)
                b.append(".");
            b.append("0");
        }
        decimalFormat = new DecimalFormat("###,###,###,##0" + b.toString());
    }
}
