/*
 * Pools bitmaps by exact width, height and config: put files each bitmap in a GroupedLinkedMap
 * under its own attributes, and get looks up only that identical triple. Lookup keys come from
 * KeyPool, which recycles Key objects instead of allocating one per call; each Key holds its pool
 * so offer can hand it back. removeLast leaves the eviction order to GroupedLinkedMap.
 */
package unnamed;

import android.graphics.Bitmap;

/**
 * A strategy for reusing {@link Bitmap Bitmaps} that uses the {@link Bitmap.Config} and dimensions
 * of the Bitmap to determine reuse.
 */
class AttributeStrategy implements BitmapPool2 {
  private final KeyPool keyPool = new KeyPool();
  private final GroupedLinkedMap<Key, Bitmap> groupedMap = new GroupedLinkedMap<>();

  @Override
  public void put(Bitmap bitmap) {
    // The key is built from the bitmap itself, so a later get must ask for the same width, height
    // and config to find it; e.g. a 100x50 ARGB_8888 bitmap is not found by get(50, 100,
    // ARGB_8888).
    Key key = this.keyPool.get(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
    this.groupedMap.put(key, bitmap);
  }

  @Override
  public Bitmap get(int width, int height, Bitmap.Config config) {
    Key key = keyPool.get(width, height, config);

    return this.groupedMap.get(key);
  }

  @Override
  public Bitmap removeLast() {
    return groupedMap.removeLast();
  }

  @Override
  public String logBitmap(Bitmap bitmap) {
    return describeBitmap(bitmap);
  }

  @Override
  public String logDimensions(int width, int height, Bitmap.Config config) {
    return describeDimensions(width, height, config);
  }

  @Override
  public int getSize(Bitmap bitmap) {
    return Pools.getBitmapByteSize(bitmap);
  }

  @Override
  public String toString() {
    return "AttributeStrategy:\n  " + this.groupedMap;
  }

  private static String describeBitmap(Bitmap bitmap) {
    return describeDimensions(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
  }

  static String describeDimensions(int width, int height, Bitmap.Config config) {
    return "[" + width + "x" + height + "], " + config;
  }

  static class KeyPool extends BaseKeyPool<Key> {

    KeyPool() {
      super();
    }

    Key get(int width, int height, Bitmap.Config config) {
      Key result = get();
      result.set(width, height, config);
      return result;
    }

    @Override
    protected Key create() {
      return new Key(this);
    }
  }

  static class Key implements Poolable {
    private final KeyPool pool;
    private int width;
    private int height;
    private Bitmap.Config config;

    public Key(KeyPool pool) {
      this.pool = pool;
    }

    public void set(int width, int height, Bitmap.Config config) {
      this.width = width;
      this.height = height;
      this.config = config;
    }

    @Override
    public void offer() {
      pool.offer(this);
    }

    @Override
    public String toString() {
      return AttributeStrategy.describeDimensions(width, height, config);
    }

    @Override
    public boolean equals(Object o) {
      if (o instanceof Key) {
        Key other = (Key) o;
        // Config is compared by identity, which works because Bitmap.Config values are enum
        // constants; a null config matches only another null.
        return width == other.width && height == other.height && config == other.config;
      }
      return false;
    }

    @Override
    public int hashCode() {
      // The hash mixes width, height and config with factor 31 and agrees with equals; e.g. 2x3
      // with a null config hashes to 31*2+3 = 65.
      int result = width;
      result = 31 * result + height;
      result = 31 * result + (config != null ? config.hashCode() : 0);
      return result;
    }
  }
}
