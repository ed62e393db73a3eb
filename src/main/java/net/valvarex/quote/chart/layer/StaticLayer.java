/*
 * Candle layer that draws solid, non-hollow candles with a body width of 0 and no tick marks.
 */
package net.valvarex.quote.chart.layer;

public class StaticLayer extends CandleChartLayer {

	{
		setHollowRising(false);
		setSolidBody(true);
	}
	
	@Override
	public float getBodyWidth() {
		return 0;
	}
	@Override
	protected boolean isShowingTicks() {
		return false;
	}
	
	public static class Entry extends CandleChartLayer.Candle{

	}

}
