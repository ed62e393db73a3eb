/*
 * Callbacks for a resource load's success or failure, plus the key identifying its request.
 */
package unnamed;

public interface ResourceCallback {
  void onResourceReady(Resource<?> resource, com.bumptech.glide.load.a dataSource, boolean isLoadedFromAlternateCacheKey);

  void onLoadFailed(LoadException e);

  Object getRequestKey();
}
