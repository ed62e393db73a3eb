package unnamed

/**
 * Receiver that a K-line request ([com.cyvivio.app.main.market.chart.entity.KParameter.callback])
 * reports to; copies of the parameters share it.
 */
interface KlineCallback
