package unnamed

import com.cyvivio.app.main.market.widget.FloatingLayoutHolder

/**
 * Callback of a chart page's floating market layout; it keeps the page it belongs to.
 */
class FloatingLayoutCallback(val page: Any) : FloatingLayoutHolder.Callback2
