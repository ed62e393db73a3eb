/*
 * Base for the cross-line tip panels. Subclasses build their view once and receive results through
 * ResultCallback. This class holds the formatting state they share: labels from R.array.chart_num,
 * decimals, precision, previous close, a flag and unitScale.
 */
package com.cyvivio.app.main.market.chart.helper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.cyvivio.app.R;
import com.cyvivio.app.main.market.quotation.MarketCache;
import com.cyvivio.app.main.market.quotation.MarketUtils;

import unnamed.ResultCallback;

public abstract class BaseChartHelper<T> implements ResultCallback<T> {
    protected View rootView;
    protected Context context;
    protected String[] labels;
    protected int decimals;
    protected int precision = 2;
    protected boolean flag = false;
    protected double prevClose;
    protected int unitScale = 0;
    protected BaseChartHelper(Context context){
        this.context = context;
        labels = context.getResources().getStringArray(R.array.chart_num);
    }

    protected abstract View createView(LayoutInflater inflater);

    /**
     * createView runs on the first call only, and later calls return the same view. Subclasses
     * rely on rootView staying null until then.
     */
    public final View getView(){
        if(rootView == null){
            rootView = createView(LayoutInflater.from(context));
        }
        return rootView;
    }

    public void setTimeFormat(String format) {

    }

    public void setPrevClose(double prevClose) {
        this.prevClose = prevClose;
    }

    /**
     * unitScale and flag are both derived from the decimal argument, so call this before results
     * arrive. precision defaults to 2 until then.
     */
    public void setDecimal(int decimal, int precision) {
        this.decimals = decimal;
        this.precision = precision;
        unitScale = MarketCache.resolveMarketId(context,decimals);
        flag = MarketUtils.isFlagMarket(decimals);
    }
}
