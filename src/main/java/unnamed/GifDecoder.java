package unnamed;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

/**
 * Decodes frames of a GIF held in a ByteBuffer. The decoder keeps a current-frame position:
 * advance moves it forward, resetFrameIndex rewinds it, and getNextFrame decodes the frame at that
 * position. Bitmaps and arrays obtained from a BitmapProvider should go back through the matching
 * release method so the provider can reuse them.
 */
public interface GifDecoder {
  /**
   * Hands out the {@link android.graphics.Bitmap}s and arrays used to decode frames and takes
   * them back when they are released.
   */
  interface BitmapProvider {
    /**
     * Returns an {@link android.graphics.Bitmap} with the given dimensions and
     * {@link android.graphics.Bitmap.Config}.
     *
     * @param width  The width in pixels of the desired {@link android.graphics.Bitmap}.
     * @param height The height in pixels of the desired {@link android.graphics.Bitmap}.
     * @param config The {@link android.graphics.Bitmap.Config} of the desired
     *               {@link android.graphics.Bitmap}.
     */
    Bitmap obtain(int width, int height, Bitmap.Config config);

    /**
     * Releases the given {@link android.graphics.Bitmap}.
     *
     * @param bitmap The {@link android.graphics.Bitmap} to release.
     */
    void release(Bitmap bitmap);

    /**
     * Returns a byte array used for decoding gif frames.
     *
     * @param size The size of the array required measured in bytes.
     */
    byte[] obtainByteArray(int size);

    /**
     * Releases the given byte array.
     *
     * @param bytes The byte array to release.
     */
    void releaseByteArray(byte[] bytes);

    /**
     * Returns an int array used for decoding gif frames.
     *
     * @param size The size of the array required measured in the number of ints required not bytes.
     */
    int[] obtainIntArray(int size);

    /**
     * Releases the given int array.
     *
     * @param array The int array to release.
     */
    void releaseIntArray(int[] array);
  }

  /**
   * Clears out internal buffers.
   */
  void clear();

  /**
   * Advances to the next frame.
   */
  void advance();

  /**
   * Returns the number of frames.
   */
  int getFrameCount();

  /**
   * Returns the index of the current frame.
   */
  int getCurrentFrameIndex();

  /**
   * Returns the loop count of the GIF.
   */
  int getLoopCount();

  /**
   * Sets the {@link android.graphics.Bitmap.Config} used for decoded frames.
   *
   * @param config The {@link android.graphics.Bitmap.Config} to use.
   */
  void setDefaultBitmapConfig(Bitmap.Config config);

  /**
   * Returns the status code of the decoder.
   */
  int getStatus();

  /**
   * Decodes a GIF frame.
   */
  Bitmap getNextFrame();

  /**
   * Reset frame indices.
   */
  void resetFrameIndex();

  /**
   * Returns the byte buffer where the GIF is stored.
   */
  ByteBuffer getData();
}
