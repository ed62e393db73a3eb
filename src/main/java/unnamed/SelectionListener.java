/*
 * Callbacks for selection start, update, change and end, each given a start index and offset.
 */
package unnamed;

public interface  SelectionListener {

    void onSelectStart(int startIndex, int startOffset);

    void onSelectUpdate(int startIndex, int startOffset, float pos, boolean force);

    void onSelectEnd(int startIndex, int startOffset);

    void onSelectChanged(int startIndex, int startOffset, float pos, boolean force);
}
