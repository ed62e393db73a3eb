package unnamed

/**
 * Told which stock code a stock page scrolled back to, and the price and change the page shows once
 * scrolled down (the host shows them in its title).
 */
interface StockChangeListener {
    fun onStockCodeTriggered(code: String?)

    /** [which] is the colour of the change. */
    fun onChangePctTriggered(price: String?, percent: String?, which: Int)
}
