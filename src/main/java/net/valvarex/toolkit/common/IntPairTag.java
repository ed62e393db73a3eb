/*
 * A mutable pair of ints with an attached tag object; the one-argument constructor sets second to
 * 0 and tag to null.
 */
package net.valvarex.toolkit.common;

public class IntPairTag {
    private int first, second;
    private Object tag;

    public IntPairTag(int x){
        this(x, 0, null);
    }

    public IntPairTag(int x, int y, Object tag) {
        setFirst(x);
        setSecond(y);
        this.tag = tag;
    }

    public int getFirst() {
        return first;
    }

    public int getSecond() {
        return second;
    }

    public void setFirst(int x) {
        this.first = x;
    }

    public void setSecond(int y) {
        this.second = y;
    }
}
