/*
 * Callback receiving an index and a float value when that value changes.
 */
package unnamed;

public interface ValueChangeListener {

    void onValueChanged(int index, float value);
}
