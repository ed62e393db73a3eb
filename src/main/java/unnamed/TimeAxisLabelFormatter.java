/*
 * Formats the axis labels of an intraday chart: formatLabel gives time labels, left labels come
 * from the values list and right labels from the percentages list. The first and last times use
 * the symbol's cached trading times if present, else the market's open and close. The middle time
 * is computed from the market's last close, and other positions come from getInnerLabel, which is
 * empty unless overridden. Minute offsets become HH:mm through formatTime. Left and right labels
 * stay empty until setValues and setPercentages supply data.
 */
package unnamed;

import com.cyvivio.app.main.market.quotation.MarketCache;
import com.cyvivio.app.main.market.quotation.MarketUtils;
import com.cyvivio.app.main.market.quotation.entity.MarketInfo;
import com.cyvivio.app.main.market.quotation.entity.SymbolOCTime;

import java.util.List;

import net.valvarex.quote.chart.layer.Coordinates;

/**
 * 分时行情时间类型坐标的标签的格式化
 */
public class TimeAxisLabelFormatter extends Coordinates.LabelFormatter<String> {
	/** 商品ID */
	private int symbolId;
	/** 商品类型 */
	private int marketType;
	/** 小数位数 */
	private int decimalPlaces;
	/** 所有涨跌值 */
	private List<String> values = null;
	/** 所有百分比值 */
	private List<String> percentages = null;

	/**
	 * 构造方法
	 */
	public TimeAxisLabelFormatter(int marketType, int symbolId, int decimalPlaces) {
		this.marketType = marketType;
		this.symbolId = symbolId;
		this.decimalPlaces = decimalPlaces;
		MarketUtils.getTimeOffset(marketType);
	}

	/**
	 * 格式化标签文本
	 * @param dataList 数据列表
	 * @param axisMinIndex 坐标轴最小值索引
	 * @param axisMaxIndex 坐标轴最大值索引
	 * @param currentIndex 当前标签索引
	 * @param labelCount 标签数量
	 * @return 格式化后的标签内容
	 */
	@Override
	public String formatLabel(List<String> dataList, int axisMinIndex, int axisMaxIndex,
							  int currentIndex, int labelCount)
	{
		String label = "";

		// Branch order matters: with labelCount 2, middleIndex is 1, which is also the last index,
		// so the edge label wins.
		int middleIndex = labelCount / 2;
		if(currentIndex == 0){/* 第一个时间*/
			label = getEdgeLabel(true);
		} else if(currentIndex == labelCount - 1){/* 最后一个时间*/
			label = getEdgeLabel(false);
		} else if(currentIndex == middleIndex){/* 中间时间*/
			MarketInfo marketInfo = MarketCache.loadMarketInfo(ViewUtils2.getApp(), marketType);
			if(null != marketInfo) {
				// With lastClose 900 this gives 450 + 90 = 540 minutes; if no market info is
				// cached the label stays empty.
				int midTime = marketInfo.getLastClose() / 2 + 90;
				label = formatTime(midTime, marketInfo.getCurrentTradeDay(), marketInfo.timeZone);
			}
		} else {
			label = getInnerLabel(currentIndex);
		}
		return label;
	}

	protected String getInnerLabel(int index) {
		return "";
	}

	@Override
	public String formatLeftLabel(List<String> dataList, int axisMinIndex, int axisMaxIndex, int currentIndex, int labelCount) {
		String label = "";
		// Only even indices and the middle index get a label, read from the end: with five values,
		// index 0 shows the last one.
		if(currentIndex % 2 == 0 || currentIndex == labelCount / 2) {
			if(null != values && values.size() > currentIndex) {
				label = values.get(values.size() - 1 - currentIndex);
				label = NumberFormats.formatString(label, decimalPlaces, true);
			}
		}
		return label;
	}

	@Override
	public String formatRightLabel(List<String> dataList, int axisMinIndex, int axisMaxIndex, int currentIndex, int labelCount) {
		String label = "";
		if(null != percentages && percentages.size() > currentIndex) {
			// Only the two ends are labelled: index 0 shows the last percentage and the last index
			// shows the first, each with a % suffix.
			if(currentIndex == 0) {
				label = NumberFormats.formatString(
                        percentages.get(percentages.size() - 1), decimalPlaces, true) + "%";
			} else if(currentIndex == labelCount - 1) {
				label = NumberFormats.formatString(percentages.get(0), decimalPlaces, true) + "%";
			}
		}
		return label;
	}

	@Override
	protected int getLabelColor(List<String> dataList, int axisMinIndex, int axisMaxIndex, int currentIndex, int labelCount) {
		return Integer.MAX_VALUE;
	}

	/**
	 * 获取首个或者尾部的数据
	 */
	protected String getEdgeLabel(boolean isFrontData) {
		MarketInfo marketInfo = MarketCache.loadMarketInfo(ViewUtils2.getApp(), marketType);
		SymbolOCTime symbolOCTime = MarketCache.loadTradeTime(ViewUtils2.getApp(), symbolId);
		// Returned unchanged when no market info is cached.
		String label = "9:30";
		if(null != marketInfo){
			if(null != symbolOCTime){/* 有交易时间的特殊处理*/
				label = formatTime(isFrontData ? symbolOCTime.getFirstOpen() : symbolOCTime.getLastClose(),
						   marketInfo.getCurrentTradeDay(), marketInfo.timeZone);
			}else{
				label = formatTime(isFrontData ? marketInfo.getFirstOpen() : marketInfo.getLastClose(),
						   marketInfo.getCurrentTradeDay(), marketInfo.timeZone);
			}
		}
		return label;
	}

	private String formatTime(int totalMinutes, String dateStr, int tzHours) {
		long tzMillis = tzHours * 60L * 60L * 1000L;
		// Example: 570 minutes with tzHours 8 gives 34,200,000 + 28,800,000 = 63,000,000 ms, which
		// is added to the parsed day start before formatting.
		long totalMillis = totalMinutes * 60L * 1000L + tzMillis;
		long dateMillis = totalMillis + DateTimeUtils.parseDayMillis(dateStr);
		return DateTimeUtils.formatWithDefaultLocale(dateMillis, "HH:mm");
	}

	/**
	 * 设置所有的涨跌值
	 */
	public void setValues(List<String> values) {
		this.values = values;
	}

	/**
	 * 设置所有的百分比
	 */
	public void setPercentages(List<String> percentages) {
		this.percentages = percentages;
	}
}
