/*
 * Subclasses get one quote repository, built at construction from QuoteGatewayApi.api; it is null
 * when that api is null, so they must null-check it.
 */
package unnamed

import com.cyvivio.common.remote.quote.QuoteGatewayApi
import com.cyvivio.common.remote.quote.QuoteGatewayRepository

abstract class QuoteClientHolder {
    protected val quoteClient: QuoteGatewayRepository? = createQuoteClient()

    private fun createQuoteClient(): QuoteGatewayRepository? =
        QuoteGatewayApi.api?.let {
            QuoteGatewayRepository(
                    it
            )
        }
}
