/*
 * Declares a single-method callback that receives two ints, type and result.
 */
package unnamed;

public interface IndexChangeCallback {
    void onChanged(int type, int result);
}
