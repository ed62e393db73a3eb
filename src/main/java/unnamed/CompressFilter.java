package unnamed;

/**
 * Says whether ImageCompressor compresses the image at this path (true) or passes it on as is.
 */
public interface CompressFilter {
    boolean apply(String path);
}
