/*
 * Each create call returns a new TvStub as the quote data listener.
 */
package unnamed

class QueueProvider : StoreFactory {
    override fun create(): QuoteDataListener {
        return TvStub()
    }
}
