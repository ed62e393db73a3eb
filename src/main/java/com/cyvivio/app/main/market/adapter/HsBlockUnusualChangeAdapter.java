/*
 * Backs a list of block-level unusual-change alerts, each row pairing a block card with a stock
 * card and a title line. The constructor and setChanges copy the caller's entries into the
 * adapter's own list, and getView reads from that copy through a recycled view holder. Rows whose
 * block id is null or 0 get a grey placeholder style. Other rows get a timed HTML title with a
 * trigger-type icon, and card and rate colours that follow the sign of each return value.
 */
package com.cyvivio.app.main.market.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.cyvivio.app.R;
import com.cyvivio.app.main.api.entity.HsBlockUnusualChange;

import java.util.ArrayList;
import java.util.List;

import unnamed.ChartIndicatorUtils;
import unnamed.DateTimeUtils;
import unnamed.NumberFormatter;
import unnamed.ViewUtils;
import unnamed.ViewUtils2;

public class HsBlockUnusualChangeAdapter extends BaseAdapter {
    private final Context context;
    /**
     * The adapter owns this list: setChanges clears and refills it in place, so the reference
     * never changes after construction.
     */
    private final List<HsBlockUnusualChange> changes;

    /**
     * A null list gives an empty adapter. Otherwise the entries are copied, so later edits to the
     * caller's list do not reach the adapter until setChanges is called.
     */
    public HsBlockUnusualChangeAdapter(Context ctx,List<HsBlockUnusualChange> data){
        this.context = ctx;
        if(data==null)
            changes=new ArrayList<>(0);
        else {
            changes=new ArrayList<>(data.size());
            changes.addAll(data);
        }
    }

    @Override
    public int getCount() {
        return changes.size();
    }

    @Override
    public HsBlockUnusualChange getItem(int position) {
        return changes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are simply row positions, so they do not follow an item if the data is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BlockChangeViewHolder holder;
        // A fresh row is inflated and its child views are looked up once and stored in the tag.
        // Recycled rows take the holder back from the tag.
        if(convertView==null){
            convertView = LayoutInflater.from(context).inflate(R.layout.hs_block_change_item_view,null);
            holder=new BlockChangeViewHolder();
            holder.blockCard=(CardView)convertView.findViewById(R.id.block_card);
            holder.stockCard=(CardView)convertView.findViewById(R.id.stock_card);
            holder.titleView=(TextView)convertView.findViewById(R.id.title);
            holder.blockNameView=(TextView)convertView.findViewById(R.id.block_name);
            holder.blockRateView=(TextView)convertView.findViewById(R.id.block_change_52);
            holder.stockNameView=(TextView)convertView.findViewById(R.id.stock_name);
            holder.stockRateView=(TextView)convertView.findViewById(R.id.stock_change_52);
            convertView.setTag(holder);
        }else
            holder=(BlockChangeViewHolder)convertView.getTag();

        HsBlockUnusualChange change = changes.get(position);
        // Both theme colours are turned into strings by getNameForType and then placed in the HTML
        // font colour attribute of the title.
        String boomColor = ChartIndicatorUtils.getNameForType(ViewUtils2.resolveThemeColor(context, R.attr.blockChangeCreateColor));
        String createColor = ChartIndicatorUtils.getNameForType(ViewUtils2.resolveThemeColor(context, R.attr.normalTextColor));
        // Placeholder branch for a missing or 0 block id. It clears the title icon and greys both
        // cards and rates. Both branches set every holder view, so a recycled row keeps no style
        // from its previous item.
        if(change.getBlock_id()==null || change.getBlock_id()==0){
            holder.titleView.setText(context.getString(R.string.no_block_change_52));
            holder.titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(null,null,null,null);
            holder.blockCard.setBackgroundColor(ViewUtils.getThemeColor(context,R.attr.grey50));
            holder.stockCard.setBackgroundColor(ViewUtils.getThemeColor(context,R.attr.grey50));
            holder.blockRateView.setTextColor(ViewUtils.getThemeColor(context,R.attr.grey200));
            holder.stockRateView.setTextColor(ViewUtils.getThemeColor(context,R.attr.grey200));
            holder.blockNameView.setText(change.getBlock_name());
            holder.blockRateView.setText(NumberFormatter.formatFixed(change.getBlock_rr(),2));
            holder.stockNameView.setText(change.getStock_name());
            holder.stockRateView.setText(NumberFormatter.formatFixed(change.getStock_rr(),2));
        }else{
            // tri_time is parsed as "yyyy-MM-dd HH:mm:ss" in GMT and shown as GMT+8 hours and
            // minutes. For example, "2:05" GMT would display as "10:05".
            String time = DateTimeUtils.convertGmtToGmt8(change.getTri_time(),"yyyy-MM-dd HH:mm:ss","HH:mm");
            // Trigger type 1 uses the block_change_create_52 text and the red flash icon. Every
            // other type uses block_change_boom_52 and the green flash icon. In both cases the
            // trigger value is shown to two decimals.
            if(change.getTri_type()==1){
                StringBuilder str=new StringBuilder(time)
                        .append(" ").append(String.format(context.getString(R.string.block_change_create_52),change.getBlock_name()))
                        .append("<font color=").append(boomColor).append(">")
                        .append(NumberFormatter.formatFixed(change.getTri_value(),2))
                        .append("</font>!");
                holder.titleView.setText(ViewUtils.fromHtml(str.toString()));
                holder.titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(ViewUtils.getThemeDrawable(context,R.attr.vector_flash_red_24dp),null,null,null);
            }else{
                StringBuilder str=new StringBuilder(time)
                        .append(" ").append(String.format(context.getString(R.string.block_change_boom_52),change.getBlock_name()))
                        .append("<font color=").append(createColor).append(">")
                        .append(NumberFormatter.formatFixed(change.getTri_value(),2))
                        .append("</font>!");
                holder.titleView.setText(ViewUtils.fromHtml(str.toString()));
                holder.titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(ViewUtils.getThemeDrawable(context,R.attr.vector_flash_green_24dp),null,null,null);
            }
            // Only a strictly negative return picks the red card background. Zero and NaN both
            // fall to green; for example, -0.3 gives red and 0.0 gives green.
            if(!Double.isNaN(change.getBlock_rr()) && change.getBlock_rr()<0.0){
                holder.blockCard.setBackgroundColor(ViewUtils.getThemeColor(context, R.attr.hs_block_change_red));
            } else{
                holder.blockCard.setBackgroundColor(ViewUtils.getThemeColor(context, R.attr.hs_block_change_green));
            }
            if(!Double.isNaN(change.getStock_rr()) && change.getStock_rr()<0.0){
                holder.stockCard.setBackgroundColor(ViewUtils.getThemeColor(context, R.attr.hs_block_change_red));
            } else{
                holder.stockCard.setBackgroundColor(ViewUtils.getThemeColor(context, R.attr.hs_block_change_green));
            }
            holder.blockNameView.setText(change.getBlock_name());
            holder.blockRateView.setText(NumberFormatter.formatFixed(change.getBlock_rr(),2));
            // Unlike the card background, the rate text colour comes from getChangeColor with the
            // rate and the bubbleTextColor attribute.
            holder.blockRateView.setTextColor(ViewUtils2.getChangeColor(context, change.getBlock_rr(), R.attr.bubbleTextColor));

            holder.stockNameView.setText(change.getStock_name());
            holder.stockRateView.setText(NumberFormatter.formatFixed(change.getStock_rr(),2));
            holder.stockRateView.setTextColor(ViewUtils2.getChangeColor(context, change.getStock_rr(), R.attr.bubbleTextColor));
        }

        return convertView;
    }

    /**
     * A null argument is ignored and the current rows stay on screen. Otherwise the contents are
     * replaced and the list is redrawn.
     */
    public void setChanges(List<HsBlockUnusualChange> changes) {
        if(changes!=null){
            this.changes.clear();
            this.changes.addAll(changes);
            notifyDataSetChanged();
        }
    }

    static class BlockChangeViewHolder{
        CardView blockCard;
        CardView stockCard;
        TextView titleView;
        TextView blockNameView;
        TextView blockRateView;
        TextView stockNameView;
        TextView stockRateView;
    }
}
