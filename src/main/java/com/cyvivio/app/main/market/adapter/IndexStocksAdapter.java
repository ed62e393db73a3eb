/*
 * Binds a list of stocks or indices to RecyclerView rows of name, code, price and percentage
 * change, and reports row clicks to an optional listener. setStocks stores the list and triggers a
 * full rebind. onBindViewHolder picks either a no-data layout or formatted quote values, and the
 * click handler passes the bound stock and position to the listener.
 */
package com.cyvivio.app.main.market.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvivio.app.R;
import com.cyvivio.app.entity.BaseStock;
import com.cyvivio.app.main.market.quotation.MarketUtils;

import java.util.List;

import unnamed.NumberFormats;
import unnamed.OnItemSelectedListener;
import unnamed.ViewUtils2;

public class IndexStocksAdapter extends RecyclerView.Adapter<IndexStocksAdapter.StockViewHolder> {
    private Context context;
    /**
     * The caller's list is held directly, not copied, so changes made to it outside the adapter
     * appear on the next bind.
     */
    private List<BaseStock> stocks;
    private OnItemSelectedListener<BaseStock> listener;
    private LayoutInflater inflater;

    public IndexStocksAdapter(Context context) {
        this.context=context;
        inflater=LayoutInflater.from(context);
    }

    @Override
    public StockViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView=inflater.inflate(R.layout.index_stock_item_view,parent,false);
        return new StockViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(StockViewHolder holder, int position) {
        // The list index is the bound position, and the same value is handed to
        // the click listener.
        final int index=position;
        final BaseStock stock=stocks.get(index);
        //marketId为-1时显示无数据提示
        if(stock.marketId == -1){
            holder.nameView.setText("");
            holder.codeView.setText("");
            holder.changeView.setText("");
            holder.priceView.setText(R.string.tip_no_data);
            holder.priceView.setTextColor(ViewUtils2.resolveThemeColor(context, R.attr.neutralColor));
            // The no-data text is drawn at size 16. The normal branch resets it to 18, because a
            // recycled row may arrive in either state.
            holder.priceView.setTextSize(16);
        }else{
            // The number of price decimals depends on the market, so different markets can show
            // different precision in the same list.
            int scale=MarketUtils.getPriceScale(stock.marketId);
            holder.nameView.setText(TextUtils.isEmpty(stock.name)?"--":stock.name);
            holder.codeView.setText(TextUtils.isEmpty(stock.code)?"--":stock.code);
            holder.priceView.setTextSize(18);
            // A missing or zero live price falls back to the last close. If that is NaN too, "--"
            // is shown.
            if(Double.isNaN(stock.price) || stock.price==0){
                holder.priceView.setText(Double.isNaN(stock.lastClose)?"--": NumberFormats.formatDecimal(stock.lastClose,scale,true));
            }else{
                holder.priceView.setText(NumberFormats.formatDecimal(stock.price,scale,true));
            }
            double changePct = stock.getChangePct();
            holder.changeView.setText(Double.isNaN(changePct)?"--": NumberFormats.signedPercent(changePct, 2));
            // Price and change share one colour derived from the percentage change, so a falling
            // quote colours both views the same way.
            int color= ViewUtils2.getChangeColor(context, changePct, R.attr.dangerColor);
            holder.priceView.setTextColor(color);
            holder.changeView.setTextColor(color);
        }
        // The lambda captures the stock and index of this bind. A rebind after setStocks installs
        // a new listener with the new values.
        holder.itemView.setOnClickListener(v->onItemClick(holder,stock,index,v));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before setStocks is called.
        return stocks==null?0:stocks.size();
    }

    public void setStocks(List<BaseStock> stocks) {
        // Every call triggers a full rebind rather than item-level change events.
        this.stocks=stocks;
        notifyDataSetChanged();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener<BaseStock> listener) {
        this.listener=listener;
    }

    private void onItemClick(StockViewHolder holder,BaseStock stock,int index,View view){
        if(listener!=null){
            listener.onItemSelected(holder.itemView,stock,index);
        }
    }

    static class StockViewHolder extends RecyclerView.ViewHolder{
        TextView nameView;
        TextView codeView;
        TextView priceView;
        TextView changeView;

        StockViewHolder(View itemView) {
            super(itemView);
            nameView=(TextView)itemView.findViewById(R.id.name);
            codeView=(TextView)itemView.findViewById(R.id.code);
            priceView=(TextView)itemView.findViewById(R.id.price);
            changeView=(TextView)itemView.findViewById(R.id.change);
        }


    }

}
