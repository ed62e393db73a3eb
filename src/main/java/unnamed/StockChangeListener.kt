package unnamed

/**
 * Told which stock code a stock page scrolled back to (the host shows it in its title).
 */
interface StockChangeListener {
    fun onStockCodeTriggered(code: String?)
}
