package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives a list result with its code and message. createList gives the list a model fills
 * before it calls back (empty on errors).
 */
public abstract class ListCallback<T> {
    public abstract void callback(List<T> list, int code, String msg);

    /** A new empty list with room for the given number of results. */
    public List<T> createList(int capacity) {
        return new ArrayList<>(capacity);
    }
}
