package unnamed;

/**
 * Holds the chart period cache shared by all stock pages, loaded once from its preferences.
 */
public final class ChartCacheManager {
    private static volatile ChartCacheManager instance;

    private ChartTypeCache typeCache;

    private ChartCacheManager() {
    }

    public static ChartCacheManager getInstance() {
        if (instance == null) {
            synchronized (ChartCacheManager.class) {
                if (instance == null) {
                    instance = new ChartCacheManager();
                }
            }
        }
        return instance;
    }

    public synchronized ChartTypeCache getTypeCache() {
        if (typeCache == null) {
            typeCache = ChartTypeCache.load(AppHolder.getApp());
        }
        return typeCache;
    }
}
