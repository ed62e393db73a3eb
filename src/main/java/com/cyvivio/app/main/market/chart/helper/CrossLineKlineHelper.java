/*
 * Fills the K-line cross-line tip panel from a CandleLineSet. createView inflates the layout named
 * by getLayoutId and caches its text views. onResult2 writes time, prices, change, amplitude,
 * volume and turnover into those views. Values are formatted with the precision, flag, labels and
 * decimals kept in BaseChartHelper, and the labels are coloured through getChangeColor against the
 * candle's previous close.
 */
package com.cyvivio.app.main.market.chart.helper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cyvivio.app.R;
import com.cyvivio.app.main.market.chart.entity.CandleLineSet;
import com.cyvivio.app.main.market.quotation.MarketCache;

import net.valvarex.quote.chart.layer.CandleChartLayer;

import unnamed.DateTimeUtils;
import unnamed.NumberFormatter;
import unnamed.ViewUtils;
import unnamed.ViewUtils2;

/**
 * 十字线显示
 */
public class CrossLineKlineHelper extends BaseChartHelper<CandleLineSet>{
    /**
     * Pattern handed to DateTimeUtils for the time label. It stays null until setTimeFormat is
     * called.
     */
    private String timeFormat;
    private TextView timeText,openText,highText,lowText,closeText,changeText,amplitudeText,volumeText,turnoverText;

    public CrossLineKlineHelper(Context context) {
        super(context);
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        // Subclasses change only the layout, and any layout used must provide these ids. The
        // amplitude, volume and turnover views may be absent, because onResult2 checks them for
        // null.
        final View view = inflater.inflate(getLayoutId(),null);
        //时间
        timeText = view.findViewById(R.id.cross_text_1);
        //开盘
        openText = view.findViewById(R.id.cross_open_tv);
        //最高
        highText = view.findViewById(R.id.cross_high_tv);
        // 最低
        lowText = view.findViewById(R.id.cross_low_tv);
        // 收盘
        closeText = view.findViewById(R.id.cross_close_tv);
        //涨跌额
        changeText = view.findViewById(R.id.cross_change_tv);
        // 振幅
        amplitudeText = view.findViewById(R.id.cross_range_tv);
        //成交量
        volumeText = view.findViewById(R.id.cross_text_4);
        //成交额
        turnoverText = view.findViewById(R.id.cross_text_5);
        return view;
    }

    /**
     * Overridden by the portrait variant to swap the layout.
     */
    protected int getLayoutId(){
        return R.layout.layout_k_cross_tips;
    }

    @Override
    public void setTimeFormat(String format) {
        timeFormat = format;
    }

    @Override
    public void onResult2(CandleLineSet candelineSet) {
        // Results that arrive before getView has built the panel are ignored.
        if(rootView == null){
            return;
        }
        // The panel is shown even when the candle is null, and in that case the previous texts
        // remain.
        rootView.setVisibility(View.VISIBLE);
        CandleChartLayer.Candle candel = candelineSet.mCandle;
        if(candel != null) {
            double yc = candel.getPrevClose();
            double close = candel.getClose();
            double high = candel.getHigh();
            double low = candel.getLow();
            double open = candel.getOpen();
            long timeL = candel.getTimestamp();
            // unitScale is applied as whole hours. For example, unitScale 8 adds 8 × 3600 × 1000 =
            // 28,800,000 ms before formatting.
            long time = timeL + unitScale*3600*1000;

            double changeValue = NumberFormatter.relativeChange(open, yc);
            double amplitudeValue = NumberFormatter.difference(open, yc);

            String timestr = DateTimeUtils.formatWithDefaultLocale(time, timeFormat);
            timeText.setText(timestr);
            ViewUtils.setBoldText(timeText);

            String openNum = NumberFormatter.formatCompact(close, precision);
            openText.setText(openNum);
            String highNum = NumberFormatter.formatCompact(high, precision);
            highText.setText(highNum);
            String lowNum = NumberFormatter.formatCompact(low, precision);
            lowText.setText(lowNum);
            String closeNum = NumberFormatter.formatCompact(open, precision);
            closeText.setText(closeNum);

            String changeNum = NumberFormatter.formatFixed(changeValue, precision);
            changeText.setText(changeNum);

            // getChangeColor picks the colour from changeValue, and the labels below are coloured
            // with the same call pattern.
            int colorId = ViewUtils2.getChangeColor(context, changeValue, R.attr.color_red_dark);
            changeText.setTextColor(colorId);
            ViewUtils.setBoldText(changeText);

            //最高，最低，
            int openColor = ViewUtils2.getChangeColor(context, NumberFormatter.difference(close, yc), R.attr.color_red_dark);
            openText.setTextColor(openColor);
            int highColor = ViewUtils2.getChangeColor(context, NumberFormatter.difference(high, yc), R.attr.color_red_dark);
            highText.setTextColor(highColor);
            int lowColor = ViewUtils2.getChangeColor(context, NumberFormatter.difference(low, yc), R.attr.color_red_dark);
            lowText.setTextColor(lowColor);
            //收盘价
            int closeColor = ViewUtils2.getChangeColor(context, 0d, R.attr.color_red_dark);
            closeText.setTextColor(closeColor);

            if (amplitudeText != null) {
                String amplitudeNum = NumberFormatter.formatQuantity(amplitudeValue, precision);
                amplitudeText.setText(amplitudeNum);
                int amplitudeColor = ViewUtils2.getChangeColor(context, amplitudeValue, R.attr.color_red_dark);
                amplitudeText.setTextColor(amplitudeColor);
            }
            if (volumeText != null) {
                float volume = candel.getLimitUp();
                // The raw candle value is divided by the market's volume unit for the current
                // decimals before it is formatted with labels.
                float temp = volume / MarketCache.getVolumeUnit(context,decimals);
                volumeText.setText(NumberFormatter.formatDefault(temp, precision, flag, labels));
            }

            if (turnoverText != null) {
                // Turnover is formatted without dividing by the volume unit.
                turnoverText.setText(NumberFormatter.formatDecimals(candel.getLimitDown(), precision, flag, labels));
            }
        }
    }
}
