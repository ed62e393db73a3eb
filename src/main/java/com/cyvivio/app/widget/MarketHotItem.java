/*
 * Shows one hot-block entry: the block name with its average rise, and the first stock of the
 * block with its change and change percent, each colored through ViewUtils2.getChangeColor.
 * bindStock keeps the entry as the view tag and, for a non-null entry, rewrites every text, so one
 * view can be rebound to other entries.
 */
package com.cyvivio.app.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvivio.R;
import com.cyvivio.app.entity.BaseStock;
import com.cyvivio.app.entity.HotStock;
import com.cyvivio.app.main.market.util.QuotationUtils;

import unnamed.NumberFormatter;
import unnamed.ViewUtils2;

public class MarketHotItem extends LinearLayout {

    private TextView blockNameView;
    private TextView avgRiseView;
    private TextView stockNameView;
    private TextView changeView;
    private TextView changePctView;

    public MarketHotItem(Context context) {
        super(context);
        initViews(context);
    }

    public MarketHotItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public MarketHotItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        setBackgroundResource(R.drawable.bg_market_hot_item);

        // With this as the root, inflate attaches the layout to this item and returns this item,
        // so the lookups search its own children.
        View view = LayoutInflater.from(context).inflate(R.layout.view_market_hot_item, this);
        blockNameView = view.findViewById(R.id.tv_mhi_block_name);
        avgRiseView = view.findViewById(R.id.tv_mhi_block_value);
        stockNameView = view.findViewById(R.id.tv_mhi_stock_name);
        changeView = view.findViewById(R.id.tv_mhi_stock_change);
        changePctView = view.findViewById(R.id.tv_mhi_stock_pct);
    }

    public void bindStock(HotStock stock){
        // The tag is set before the null check, so binding null clears the tag but leaves the
        // texts from the previous binding.
        setTag(stock);
        if (stock != null){
            // One decimal count from the block formats both the block value and the stock values.
            int dec = stock.getDec();
            String blockName = QuotationUtils.pickName(getContext(), stock.BlockName, stock.BlockName_T, stock.BlockName);
            String avgRiseStr = NumberFormatter.formatFixed(stock.AvgRise, dec);
            // The block value's color is derived from AvgRise, with the quote_zero_color theme
            // attribute passed to the helper.
            int valueColor = ViewUtils2.getChangeColor(getContext(), stock.AvgRise, com.cyvivio.app.R.attr.quote_zero_color);
            blockNameView.setTextSize(14);
            blockNameView.setText(blockName);
            avgRiseView.setText(avgRiseStr);
            avgRiseView.setTextColor(valueColor);

            blockNameView.setEllipsize(TextUtils.TruncateAt.END);
            blockNameView.setSingleLine(true);

            // Only the first stock is shown. With an empty list or a null first entry, the stock
            // row shows "--" in the zero color.
            int zeroColor = ViewUtils2.getChangeColor(getContext(), 0, com.cyvivio.app.R.attr.quote_zero_color);
            // Placeholders are written before the list is checked, so a rebound view never keeps
            // the previous block's stock.
            stockNameView.setText("--");
            changeView.setText("--");
            changePctView.setText("--");
            changeView.setTextColor(zeroColor);
            changePctView.setTextColor(zeroColor);
            if (stock.stocks != null && stock.stocks.size() > 0){
                BaseStock baseStock = stock.stocks.get(0);
                if (baseStock != null) {
                    // Only a null or empty name falls back to "--"; the change values are still
                    // shown.
                    String name = TextUtils.isEmpty(baseStock.name) ? "--" : baseStock.name;
                    double change = baseStock.getChange();
                    double changePct = baseStock.getChangePct();
                    int color = ViewUtils2.getChangeColor(getContext(), change, com.cyvivio.app.R.attr.quote_zero_color);
                    stockNameView.setText(name);
                    stockNameView.setEllipsize(TextUtils.TruncateAt.END);
                    stockNameView.setSingleLine(true);
                    // Change uses the compact formatter and percent the fixed one, both at the
                    // block's decimal count and both in the color of the change's sign.
                    changeView.setText(NumberFormatter.formatCompact(change, dec));
                    changePctView.setText(NumberFormatter.formatFixed(changePct, dec));
                    changeView.setTextColor(color);
                    changePctView.setTextColor(color);
                }
            }
        }
    }
}
