package unnamed

/** Makes the quote data listener that a request queue hands its results to. */
interface StoreFactory {
    fun create(): QuoteDataListener
}
