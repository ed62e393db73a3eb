/*
 * Formats float values with grouping separators and a fixed number of decimal places. The
 * DecimalFormat pattern is built once in the constructor and reused by every call to f.
 */
package unnamed;

import java.text.DecimalFormat;

public class DecimalValueFormatter extends zf0 {
    protected DecimalFormat formatter;
    protected int decimalDigits;

    public DecimalValueFormatter(int decimalDigits) {
        this.decimalDigits = decimalDigits;
        StringBuffer b = new StringBuffer();
        // For decimalDigits 2 this adds ".00", giving the pattern "###,###,###,##0.00". Zero or a
        // negative count adds nothing, so values print as whole numbers.
        for (int i = 0; i < decimalDigits; i++) {
            if (i == 0) {
                b.append(".");
            }
            b.append("0");
        }
        formatter = new DecimalFormat("###,###,###,##0" + b.toString());
    }

    @Override
    public String f(float value) {
        return formatter.format(value);
    }

    public int getDecimalDigits() {
        return decimalDigits;
    }
}
