package unnamed;

/**
 * Callbacks for a load of a resource of type R. isFirstResource tells the first result or attempt
 * for a model apart from later ones.
 */
public interface LoadListener<R> {
  /**
   * Called when a load completes.
   *
   * @param resource the loaded resource.
   * @param model the model that was loaded.
   * @param target the target the resource was loaded into.
   * @param dataSource the source the resource was loaded from.
   * @param isFirstResource whether this is the first resource for the given model.
   */
  boolean onReady(
      R resource,
      Object model,
      Target2<R> target,
      com.bumptech.glide.load.DataSource dataSource,
      boolean isFirstResource);

  /**
   * Called when a load fails.
   *
   * @param e            the reason the load failed.
   * @param model        the model that was being loaded.
   * @param target       the target the resource was to be loaded into.
   * @param isFirstResource whether this is the first load tried for the given model.
   */
  boolean onFailed(LoadException e, Object model, Target2<R> target, boolean isFirstResource);
}
