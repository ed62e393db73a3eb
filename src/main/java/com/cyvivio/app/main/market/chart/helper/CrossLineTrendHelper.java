/*
 * Fills the intraday cross-line tip panel from one TrendData point: price, change, percent change,
 * volume, average price and amount. The time is rebuilt from the trade day plus a minute offset.
 * All changes and colours are measured against prevClose, so setPrevClose should run before
 * results arrive, since it otherwise stays 0.0.
 */
package com.cyvivio.app.main.market.chart.helper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cyvivio.app.R;
import com.cyvivio.app.main.market.quotation.MarketCache;
import com.cyvivio.app.main.market.quotation.entity.TrendData;

import java.util.Date;

import unnamed.ChartIndicatorUtils;
import unnamed.DateTimeUtils;
import unnamed.NumberFormatter;
import unnamed.NumberFormats;
import unnamed.ViewUtils2;

/**
 * 十字线
 */
public class CrossLineTrendHelper extends BaseChartHelper<TrendData>{
    private TextView timeText,priceText,changeText,percentText,volumeText,averageText,amountText;

    public CrossLineTrendHelper(Context context) {
        super(context);
    }

    protected int getLayoutId(){
        return R.layout.layout_trend_cross_tips1;
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        final View view = inflater.inflate(getLayoutId(),null);
        timeText = view.findViewById(R.id.trend_cross_text_1);
        priceText = view.findViewById(R.id.trend_cross_text_6);
        changeText = view.findViewById(R.id.trend_cross_high_tv);
        percentText = view.findViewById(R.id.trend_cross_text_3);
        volumeText = view.findViewById(R.id.trend_cross_text_4);
        averageText = view.findViewById(R.id.trend_cross_text_7);
        amountText = view.findViewById(R.id.trend_cross_text_5);

        return view;
    }

    @Override
    public void onResult2(TrendData trendData) {
        // Nothing happens before getView has run, or for a null point.
        if(rootView == null || trendData == null){
            return;
        }

        // Price, average and volume arrive as strings and are parsed through NumberFormats.
        double newPrice = NumberFormats.parseDouble(trendData.getNowPrice());
        double avgPrice = NumberFormats.parseDouble(trendData.getAveragePrice());
        long volume = NumberFormats.parseLong(trendData.getTurnover());

        double changeValue = NumberFormatter.difference(newPrice, prevClose);//涨跌额
        double percentValue = NumberFormatter.relativeChange(newPrice, prevClose);//涨跌幅

        // time = parsed trade day + unitScale hours + getTimeMills minutes. For example, unitScale
        // 0 and 570 give the day value plus 570 × 60,000 = 34,200,000 ms.
        long time = DateTimeUtils.parseDayMillis(trendData.getTradeDay()) + unitScale*3600*1000;
        time += trendData.getTimeMills()*60*1000;

        String timestr = DateTimeUtils.monthDayTimeFormat.format(new Date(time));  //时间

        String[] strs = context.getResources().getStringArray(R.array.chart_num);

        // One colour, from the change against prevClose, is shared by the price, change and
        // percent labels.
        int color = ViewUtils2.getChangeColor(context,changeValue,R.attr.color_red_dark);

        timeText.setText(timestr);
        priceText.setText(NumberFormatter.formatCompact(newPrice, precision));
        priceText.setTextColor(color);
        changeText.setText(NumberFormatter.formatCompact(changeValue, precision));
        changeText.setTextColor(color);
        percentText.setText(NumberFormatter.formatFixed(percentValue, precision));
        percentText.setTextColor(color);
        // Volume is divided by the market's volume unit for the current decimals. chart_num is
        // reloaded above for the unit labels.
        double volumeValue = NumberFormatter.divideByCount(volume,MarketCache.getVolumeUnit(context,decimals));
        volumeText.setText(NumberFormatter.formatDefault(volumeValue, precision, flag, strs));

        averageText.setText(NumberFormatter.formatCompact(avgPrice, precision));
        // The average price gets its own colour from its difference to prevClose.
        double average = NumberFormatter.difference(avgPrice, prevClose);
        int averageColor = ViewUtils2.getChangeColor(context,average,R.attr.color_red_dark);
        averageText.setTextColor(averageColor);
        // Only layouts that include the amount view show it, and the amount is formatted without
        // the volume unit.
        if(amountText != null){
            double amountValue = NumberFormats.parseDouble(trendData.getAmount());
            amountText.setText(NumberFormatter.formatDecimals(amountValue,precision, flag, strs));
        }
    }
}
