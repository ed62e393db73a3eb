/*
 * A function object that holds all arguments of one search, so invoking it with a retry count
 * reissues the identical search.
 */
package net.valvarex.quote.sdk.responsibility

import net.valvarex.quote.sdk.Updatable
import net.valvarex.quote.sdk.entity.SearchInfo

/**
 * Repeats a search with the given retry count (the retry of SearchResponsibility).
 */
internal class SearchingImplHandler(
    private val content: String,
    private val markets: IntArray?,
    private val blocks: IntArray?,
    private val limitCount: Int,
    private val isDerivative: Boolean,
    private val isOption: Boolean,
    private val listener: Updatable<SearchInfo>?,
) : (Int) -> Unit {
    /**
     * Only retryCount changes between calls; every other argument is the one captured at
     * construction.
     */
    override fun invoke(retryCount: Int) {
        SearchResponsibility.requestSearchingImpl(content, markets, blocks, limitCount, isDerivative, isOption, listener, retryCount)
    }
}
