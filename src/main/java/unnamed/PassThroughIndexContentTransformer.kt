/*
 * Returns the formula content unchanged for any key, including null.
 */
package unnamed

/**
 * 默认的覆盖脚本创建器，公式内容不做变更，直接返回公式内容
 */
object PassThroughIndexContentTransformer : Creator {
    override fun create(key: String?, indexContent: String): String {
        return indexContent
    }
}
