/*
 * Holds two values in public final fields, with equality and hashing taken from both values and
 * tolerant of nulls.
 */
package unnamed;

public class Pair2<F, S> {
    public final F first;
    public final S second;

    public Pair2(F first, S second) {
        this.first = first;
        this.second = second;
    }

    public static <B, C> Pair2<B, C> create(B b, C c) {
        return new Pair2<B, C>(b, c);
    }

    /**
     * Type arguments are erased at run time, so only the two held values are compared.
     */
    @Override public boolean equals(Object o) {
        if (!(o instanceof Pair2)) {
            return false;
        }
        Pair2 p2 = (Pair2) o;
        return ObjectUtil.equal(p2.first, first) && ObjectUtil
                .equal(p2.second, second);
    }

    /**
     * The null-safe hashes are combined with XOR, so swapped pairs share a hash and a pair of
     * equal halves hashes to 0.
     */
    @Override public int hashCode() {
        return (first == null ? 0 : first.hashCode())
                ^ (second == null ? 0 : second.hashCode());
    }

    @Override public String toString() {
        return "Pair{" + first + " " + second + "}";
    }
}
