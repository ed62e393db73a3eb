/*
 * Classifies indicator names by exact string equality against fixed lists, with no trimming or
 * normalisation of the input.
 */
package net.valvarex.quote.chart.layer

object IndexNameChecker {

    /**
     * 是特殊指标
     */
    fun isSpecialIndex(indexName: String): Boolean {
        // Accepts exactly eight names.
        return indexName == "四季牛熊" || indexName == "双龙狙击" || indexName == "擒龙追踪" || indexName == "主升追踪" || indexName == "启动追踪" || indexName == "游资追踪" || indexName == "无极轨道" || indexName == "倍量";
    }

    /**
     * 是特殊指标
     */
    fun isTrendIndex(indexName: String): Boolean {
        // Accepts the same names as isSpecialIndex except 倍量, so every trend name is also special.
        return indexName == "四季牛熊" || indexName == "双龙狙击" || indexName == "擒龙追踪" || indexName == "主升追踪" || indexName == "启动追踪" ||  indexName == "无极轨道" || indexName == "游资追踪";
    }
}
