/*
 * Tries to serve a load from disk-cache files that hold original source data. startNext walks the
 * cache keys in order and looks each one up with the helper's signature. For a key that has a
 * file, it tries that file's model loaders until one yields load data with a usable load path,
 * then starts that fetch with this object as callback. Cursor state persists, so a later startNext
 * resumes at the next loader or key. Results reach the callback tagged DATA_DISK_CACHE.
 */
package unnamed;

import com.bumptech.glide.load.DataSource;
import unnamed.Key;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;

import java.io.File;
import java.util.List;

/**
 * Generates {@link DataFetcher DataFetchers} from cache files
 * containing original unmodified source data.
 */
class DataCacheGenerator implements DataGenerator,
    DataFetcher.DataCallback<Object> {
  private final List<Key> cacheKeys;
  private final DecodeHelper<?> helper;
  private final DataGenerator.Callback callback;

  private int sourceIdIndex = -1;
  private Key sourceKey;
  private List<ModelLoader<File, ?>> modelLoaders;
  private int modelLoaderIndex;
  private volatile ModelLoader.LoadData<?> loadData;
  private File cacheFile;

  DataCacheGenerator(DecodeHelper<?> helper, DataGenerator.Callback cb) {
    this(helper.getCacheKeys(), helper, cb);
  }

  DataCacheGenerator(List<Key> cacheKeys, DecodeHelper<?> helper,
                     DataGenerator.Callback cb) {
    this.cacheKeys = cacheKeys;
    this.helper = helper;
    this.callback = cb;
  }

  @Override
  public boolean startNext() {
    // Advances to the next key whose cache file exists; a key without a file leaves the old loader
    // list exhausted, so the loop moves on. E.g. with keys [A, B] and only B cached, A is skipped
    // and B's loaders are loaded.
    while (modelLoaders == null || !hasNextModelLoader()) {
      sourceIdIndex++;
      if (sourceIdIndex >= cacheKeys.size()) {
        return false;
      }

      Key sourceId = cacheKeys.get(sourceIdIndex);
      DataCacheKey originalKey = new DataCacheKey(sourceId, helper.getSignature());
      cacheFile = helper.getDiskCache().get(originalKey);
      if (cacheFile != null) {
        this.sourceKey = sourceId;
        modelLoaders = helper.getModelLoaders(cacheFile);
        modelLoaderIndex = 0;
      }
    }

    loadData = null;
    boolean started = false;
    while (!started && hasNextModelLoader()) {
      ModelLoader<File, ?> modelLoader = modelLoaders.get(modelLoaderIndex++);
      loadData =
          modelLoader.buildLoadData(
              cacheFile, helper.getWidth(), helper.getHeight(), helper.getOptions());
      if (loadData != null && helper.hasLoadPath(loadData.fetcher.getDataClass())) {
        started = true;
        loadData.fetcher.loadData(helper.getPriority(), this);
      }
    }

    return started;
  }

  private boolean hasNextModelLoader() {
    return modelLoaderIndex < modelLoaders.size();
  }

  @Override
  public void cancel() {
    // The volatile field is read once so the null check and cancel use the same load data even if
    // startNext resets it concurrently.
    ModelLoader.LoadData<?> local = loadData;
    if (local != null) {
      local.fetcher.cancel();
    }
  }

  @Override
  public void onDataReady(Object data) {
    callback.onDataFetcherReady(sourceKey, data, loadData.fetcher, DataSource.DATA_DISK_CACHE,
        sourceKey);
  }

  @Override
  public void onLoadFailed(Exception e) {
    callback.onDataFetcherFailed(sourceKey, e, loadData.fetcher, DataSource.DATA_DISK_CACHE);
  }
}
