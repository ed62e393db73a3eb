/*
 * Delegates matching to HotspotIndexProvider.logAndCheckHotspot, and builds each result with a new
 * HotspotIndexProvider wrapping PassThroughIndexContentTransformer.
 */
package unnamed

/**
 * 指数名称的转换及判断
 */
internal class IndexNameFilterImpl : IndexNameFilter {
    override fun matchesIndexName(tag: String?, indexName: String): Boolean {
        return HotspotIndexProvider.logAndCheckHotspot(tag, indexName)
    }

    override fun create(name: String?, indexContent: String): String {
        val provider = HotspotIndexProvider(PassThroughIndexContentTransformer)
        return (provider.create(name, indexContent))
    }
}
