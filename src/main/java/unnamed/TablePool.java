/*
 * Holds two page pools, one slot pool and a 32-entry slot array.
 */
package unnamed;

public class TablePool {
    Pool<Page> primaryPagePool = new SimplePool<>(256);
    Pool<Page> secondaryPagePool = new SimplePool<>(256);
    Pool<Slot> slotPool = new SimplePool<>(256);
    Slot[] slots = new Slot[32];
}
