package unnamed;

import java.io.File;

/**
 * Steps of one ImageCompressor run; onSuccess gets the compressed file (or the original when it was
 * not compressed).
 */
public interface CompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
