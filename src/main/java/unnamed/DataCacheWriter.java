/*
 * Adapts an Encoder, one piece of data and its Options into a DiskCache.Writer, so a disk cache
 * can hand over a target file and get back the encoder's success flag.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Encoder;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.cache.DiskCache;

import java.io.File;

/** Writes the given data to the given output file using the given Encoder.  */
class DataCacheWriter<DataType> implements DiskCache.Writer {
  private final Encoder<DataType> encoder;
  private final DataType data;
  private final Options options;

  DataCacheWriter(Encoder<DataType> encoder, DataType data, Options options) {
    this.encoder = encoder;
    this.data = data;
    this.options = options;
  }

  @Override
  public boolean write(@NonNull File file) {
    // The same data and options objects are passed on every call, and the encoder's result is
    // returned as is.
    return encoder.encode(data, file, options);
  }
}
