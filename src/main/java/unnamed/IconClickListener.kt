package unnamed

/**
 * The stock detail screen's side of its stock pages: the title shows the stock code, price and
 * change the page reports (StockPagerFragment finds it as the StockChangeListener of its context).
 */
interface IconClickListener : StockChangeListener
