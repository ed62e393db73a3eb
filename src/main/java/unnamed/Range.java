/*
 * Exposes start and end int bounds through getters only; no code here sets them.
 */
package unnamed;

public class Range {

    private int start;
    private int end;

    public int getEnd() {
        return end;
    }

    public int getStart() {
        return start;
    }
}
