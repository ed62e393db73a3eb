package unnamed

/**
 * 风口轮动专属的指标内容提供者。
 *
 * - 指标为"风口轮动"时，根据风口变化列表生成指标脚本
 * - 其他指标交给 [delegate] 处理；其没有结果时调用 [IndexFallbackHandler]，并保留原指标内容
 */
class HotspotIndexProvider(
    private val delegate: IndexContentProcessor?,
) : IndexContentProcessor {

    override fun create(symbol: String?, indexContent: String): String {
        if ("风口轮动" == symbol) {
            return buildChangeScript(HotspotDataSource.getHotspotChangeList())
        }
        val result = delegate?.create(symbol, indexContent)
        if (result == null) {
            // The handler's return value is dropped, so when the delegate is null or returns null
            // the caller always gets the unchanged indexContent back.
            IndexFallbackHandler.create(symbol, indexContent)
            return indexContent
        }
        return result
    }

    // ---------- 构造脚本 ----------

    private fun buildChangeScript(list: List<HotspotChange>): String {
        val map = groupByKey(list)
        var script = ""
        // Keys arrive in first-seen order, so the index, and therefore each group's colour,
        // follows the order of the change list.
        map.keys.forEachIndexed { index, s ->
            val substring = s.substring(s.indexOf('_') + 1)
            val tag = substring + "2"
            val color = colorForIndex(index)
            script += "$substring:APPVALUE('$substring', 0),$color,NOTITLE;"
            script += "$tag:=APPVALUE('$substring', 1);"
            script += "DRAWTEXT($tag>0, $tag, '$substring'),$color;"
        }
        return script
    }

    /**
     * Colours cycle every three groups, for example index 4 gives 4 % 3 = 1, which is COLORORANGE.
     */
    private fun colorForIndex(index: Int): String = when (index % 3) {
        0 -> "COLORBLUE"
        1 -> "COLORORANGE"
        else -> "COLOR888888"
    }

    /**
     * 用 Kotlin 的 companion object 把静态工具方法归拢，
     * 并用 `@JvmStatic` 注解让 Java 调用方可以直接写 `HotspotIndexProvider.logAndCheckHotspot(...)`，
     * 不用绕 Companion。
     */
    companion object {

        /**
         * 打印旧指标公式，并判断 [indexName] 是否为风口轮动。
         */
        @JvmStatic
        fun logAndCheckHotspot(symbol: String?, indexName: String): Boolean {
            AppLogger.Logger.d("HotspotChange", "风口轮动，旧指标公式：$symbol")
            // Only indexName decides the result; symbol is only written to the log.
            return "风口轮动" == indexName
        }

        /**
         * 按 `id_name` 拼成分组 key，把同一板块多次变化归到一起。
         */
        fun groupByKey(list: List<HotspotChange>): Map<String, List<HotspotChange>> {
            // A LinkedHashMap keeps keys in insertion order, which buildChangeScript relies on for
            // colour assignment.
            val result = LinkedHashMap<String, MutableList<HotspotChange>>()
            list.forEach { change ->
                val key = "${change.id}_${change.name}"
                val bucket = result.getOrPut(key) { ArrayList() }
                bucket.add(change)
            }
            return result
        }
    }
}
