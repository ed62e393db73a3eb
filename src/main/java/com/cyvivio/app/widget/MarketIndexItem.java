/*
 * Displays one quote as name, price, change, change percent and a small indicator view, colored by
 * the sign of the change. Up, down and flat styles each hold a name color, a value color and an
 * indicator resource; the constructor fills them from theme colors and setters can replace them.
 * setStock keeps the BaseStock as the tag and refresh redraws from that same object, so callers
 * can update its fields and call refresh. updateValues picks the state and setNewColors applies
 * it.
 */
package com.cyvivio.app.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvivio.R;
import com.cyvivio.app.entity.BaseStock;

import unnamed.DecimalUtils;
import unnamed.NumberFormatter;
import unnamed.NumberFormats;
import unnamed.ViewUtils;
import unnamed.ViewUtils2;

public class MarketIndexItem extends LinearLayout {
    private View indicatorView;
    private TextView valueView;
    private TextView changeView;
    private TextView changePctView;

    private TextView nameView;

    /**
     * Integer.MAX_VALUE marks a color that was never set; applyTextColor leaves the text color
     * alone for it.
     */
    private int upNameColor = Integer.MAX_VALUE;
    private int downNameColor = Integer.MAX_VALUE;
    private int flatNameColor = Integer.MAX_VALUE;

    private int upValueColor = Integer.MAX_VALUE;
    private int downValueColor = Integer.MAX_VALUE;
    private int flatValueColor = Integer.MAX_VALUE;

    private int upIndicatorRes = Integer.MAX_VALUE;
    private int downIndicatorRes = Integer.MAX_VALUE;
    private int flatIndicatorRes = Integer.MAX_VALUE;

    /**
     * Zero turns name fitting off; any other value is the size in sp that each fit starts from.
     */
    private float fitNameTextSize = 0;

    public MarketIndexItem(Context context) {
        super(context);
        initViews(context);
    }

    public MarketIndexItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        setBackgroundColor(Color.TRANSPARENT);

        View view = LayoutInflater.from(context).inflate(R.layout.view_market_index_item, this);
        nameView = view.findViewById(R.id.iv_trade_item_trade_name);
        valueView = view.findViewById(R.id.iv_trade_item_trade_value);
        changeView = view.findViewById(R.id.iv_trade_item_change);
        changePctView = view.findViewById(R.id.iv_trade_item_pct);
        indicatorView = view.findViewById(R.id.iv_trade_item_left_status);

        int down = ViewUtils2.resolveThemeColor(getContext(), com.cyvivio.app.R.attr.quote_down_color);
        int up = ViewUtils2.resolveThemeColor(getContext(), com.cyvivio.app.R.attr.quote_up_color);
        int flat = ViewUtils2.resolveThemeColor(getContext(), com.cyvivio.app.R.attr.quote_flat_color);

        // The name keeps the flat color in all three states while values take the up, down or flat
        // color; the same indicator drawable serves every state.
        setUpStyle(flat, up, R.drawable.market_index_indicator);
        setDownStyle(flat, down, R.drawable.market_index_indicator);
        setFlatStyle(flat, flat, R.drawable.market_index_indicator);

        // Fake bold makes the paint draw the value bolder without a bold typeface.
        valueView.getPaint().setFakeBoldText(true);
    }

    public void setValueTextSize(float textSize) {
        if (valueView != null) {
            valueView.setTextSize(textSize);
        }
    }

    // 设置不为0 的话，文本字号会自适应
    public void setFitNameTextSize(float fitNameTextSize) {
        this.fitNameTextSize = fitNameTextSize;
    }

    public void setNameTypeface(Typeface font) {
        nameView.setTypeface(font);
    }

    public final void setUpStyle(int nameTextColor, int valueTextColor, int indicatorRes) {
        this.upNameColor = nameTextColor;
        this.upValueColor = valueTextColor;
        this.upIndicatorRes = indicatorRes;
    }

    public final void setDownStyle(int nameTextColor, int valueTextColor, int indicatorRes) {
        this.downNameColor = nameTextColor;
        this.downValueColor = valueTextColor;
        this.downIndicatorRes = indicatorRes;
    }

    public final void setFlatStyle(int nameTextColor, int valueTextColor, int indicatorRes) {
        this.flatNameColor = nameTextColor;
        this.flatValueColor = valueTextColor;
        this.flatIndicatorRes = indicatorRes;
    }

    /**
     * Arguments come in down, flat, up order, unlike the style setters.
     */
    public void setNameColorsByState(int downNameColor, int pingNameColor, int upNameColor) {
        this.downNameColor = downNameColor;
        this.flatNameColor = pingNameColor;
        this.upNameColor = upNameColor;
    }


    public void setNameTextColor(int nameTextColor) {
        this.upNameColor = nameTextColor;
        this.flatNameColor = nameTextColor;
        this.downNameColor = nameTextColor;
    }

    public void setStock(BaseStock baseStock) {
        // A null stock is ignored, leaving the previous tag and texts.
        if (baseStock != null) {
            setTag(baseStock);
            updateValues(baseStock.name, baseStock.price,
                    baseStock.getChange(), baseStock.getChangePct(), baseStock.dec);
        }
    }

    public void refresh() {
        // The tag, if present, must be a BaseStock as stored by setStock; rereading its fields
        // shows changed values without a new object.
        Object tag = getTag();
        if (tag != null) {
            BaseStock baseStock = (BaseStock) tag;
            updateValues(baseStock.name, baseStock.price,
                    baseStock.getChange(), baseStock.getChangePct(), baseStock.dec);
        }
    }

    private void updateValues(String name, double price, double change, double pct, int dec) {
        nameView.setText(name);
        // The name is reset to fitNameTextSize before every ViewUtils.fitTextSize call, so each
        // fit starts from the same size rather than from the one left by an earlier name.
        if (fitNameTextSize != 0) {
            nameView.setTextSize(fitNameTextSize);
            ViewUtils.fitTextSize(nameView);
        }
        // Price and percent are always formatted; only the change text gets the "--" placeholder
        // in the cases below.
        String valueStr = NumberFormatter.formatCompact(price, dec);
        String pctStr = NumberFormatter.formatFixed(pct, dec);
        valueView.setText(valueStr);
        changePctView.setText(pctStr);
        // NaN is tested first, so it always ends flat with "--"; positive values get an explicit
        // "+" and the up state, zero by DecimalUtils.isEqual stays flat, exactly -999999.99 shows
        // "--" in flat colors, and every other value is treated as down.
        if (Double.isNaN(change)){
            changeView.setText("--");
            setNewColors(2);
        }else if (DecimalUtils.isPositive(change)) {
            String s = NumberFormats.formatDecimal(change, dec, true);
            changeView.setText("+" + s);
            setNewColors(0);
        } else if (DecimalUtils.isEqual(change, 0.0)) {
            String s = NumberFormats.formatDecimal(change, dec, true);
            changeView.setText(s);
            setNewColors(2);
        } else if (DecimalUtils.isEqual(change, -999999.99)){
            changeView.setText("--");
            setNewColors(2);
        }else {
            String s = NumberFormats.formatDecimal(change, dec, true);
            changeView.setText(s);
            setNewColors(1);
        }
    }

    /**
     * colorState 0 is up, 1 is down, anything else flat; change, percent and value share the
     * state's value color, the name gets its own color, and the indicator background is set in
     * every branch even when colors are unset.
     */
    private void setNewColors(int colorState) {
        int valueNewColor = upValueColor;
        int downNewColor = downValueColor;
        int pingNewColor = flatValueColor;

        switch (colorState) {
            case 0:
                applyTextColor(changeView, valueNewColor);
                applyTextColor(changePctView, valueNewColor);
                applyTextColor(valueView, valueNewColor);
                applyTextColor(nameView, upNameColor);
                indicatorView.setBackgroundResource(upIndicatorRes);
                break;
            case 1:
                applyTextColor(changeView, downNewColor);
                applyTextColor(changePctView, downNewColor);
                applyTextColor(valueView, downNewColor);
                applyTextColor(nameView, downNameColor);
                indicatorView.setBackgroundResource(downIndicatorRes);
                break;
            default:
                applyTextColor(changeView, pingNewColor);
                applyTextColor(changePctView, pingNewColor);
                applyTextColor(valueView, pingNewColor);
                applyTextColor(nameView, flatNameColor);
                indicatorView.setBackgroundResource(flatIndicatorRes);
                break;
        }
    }

    private void applyTextColor(TextView textView, int color) {
        if (color != Integer.MAX_VALUE) {
            textView.setTextColor(color);
        }
    }


    @Override
    public void setBackgroundResource(int resid) {
        // The superclass is not called, so this layout's own background never changes here; the
        // resource becomes the indicator for all three states and shows at the next update.
        upIndicatorRes = resid;
        downIndicatorRes = resid;
        flatIndicatorRes = resid;
    }
}
