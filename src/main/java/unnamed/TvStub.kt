/*
 * An empty QuoteDataListener that relies on whatever defaults the interface defines.
 */
package unnamed

class TvStub : QuoteDataListener
