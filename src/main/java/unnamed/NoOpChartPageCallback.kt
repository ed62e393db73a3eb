/*
 * Implements ChartPageCallback without overriding any member, so its defaults apply.
 */
package unnamed

class NoOpChartPageCallback : ChartPageCallback
