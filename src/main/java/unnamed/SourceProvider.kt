package unnamed

/**
 * 数据源提供者接口
 * 
 * 功能：提供数据源的获取方法
 */
interface SourceProvider {
    /**
     * 获取数据源
     * 
     * 功能：获取行情数据源对象
     * 
     * @return MarketDataSource? - 行情数据源对象，如果没有则返回null
     */
    val source: MarketDataSource?
}
