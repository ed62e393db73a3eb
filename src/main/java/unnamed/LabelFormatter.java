/*
 * Maps an axis value to a label by position, returning an empty string for values with no label.
 */
package unnamed;

import java.util.Collection;

public class LabelFormatter extends AxisValueFormatter {

    private String[] labels;
    private int labelCount;

    public LabelFormatter(Collection<String> labels) {
        this.labels = new String[0];
        this.labelCount = 0;

        if (labels != null) {
            setLabels(labels.toArray(new String[labels.size()]));
        }
    }

    @Override
    public String getFormattedValue(float value) {
        int ix = Math.round(value);

        // Rounding and truncation must agree, so 2.3 gives labels[2], while 2.6 (rounds to 3,
        // truncates to 2) and indices at or past labelCount give an empty string.
        if (ix < 0 || ix >= this.labelCount || ix != (int) value) {
            return "";
        }

        return this.labels[ix];
    }

    public void setLabels(String[] labels) {
        if (labels == null) {
            labels = new String[0];
        }

        this.labels = labels;
        this.labelCount = labels.length;
    }
}
