/*
 * Shows a list of trade ticks as time, price and volume rows. setTicks, prependTicks and
 * replaceTicks change the tick list, and setTicks may also drop trailing ticks whose time bucket
 * differs from the first tick's. The market type, decimal places, text size and row height are
 * kept in fields and read on every bind, so they should be set before the list is filled.
 * displayMode decides, once per view holder, which views hold price and volume, and also sets the
 * volume alignment.
 */
package com.cyvivio.app.main.market.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvivio.app.R;
import com.cyvivio.app.main.market.quotation.entity.Tick;
import com.cyvivio.app.main.market.quotation.MarketCache;
import com.cyvivio.app.main.market.quotation.MarketUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.ChartIndicatorUtils;
import unnamed.DateTimeUtils;
import unnamed.NumberFormatter;
import unnamed.PrintUtils;
import unnamed.ViewUtils;
import unnamed.ViewUtils2;

public class TickAdapter extends RecyclerView.Adapter<TickAdapter.TickViewHolder> {
    private final Context context;
    private List<Tick> ticks;
    /**
     * A non-zero value is treated as the height for ten rows, so each row gets a tenth of it.
     */
    private int rowHeight;
    private int marketType;
    private float textSize;
    private int decimalPlaces;
    private int displayMode;//为2或3时在时间后显示买卖标记

    public TickAdapter(Context ctx, int decimalPlaces){
        this(ctx,decimalPlaces,0);
    }

    public TickAdapter(Context ctx,int decimalPlaces,int displayMode){
        this.context=ctx;
        this.ticks=new ArrayList<>(10);
        this.decimalPlaces=decimalPlaces;
        this.displayMode=displayMode;
        setTextSize(10);
    }

    @Override
    public TickViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater=LayoutInflater.from(context);
        View itemView=inflater.inflate(R.layout.tick_item_view,parent,false);
        TickViewHolder holder=new TickViewHolder(itemView,displayMode);
        // The listener is copied when a holder is created. Holders made before the listener field
        // is assigned keep a null listener.
        holder.listener=this.listener;
        return holder;
    }

    @Override
    public void onBindViewHolder(TickViewHolder holder, int position) {
        Tick tick=getTick(position);
        // The default row height is 17dp. With rowHeight 400 each row gets 40px, but a row is
        // never shorter than the measured text height.
        int rowH= ViewUtils.dpToPx(context, 17f);
        if(rowHeight !=0){
            rowH= rowHeight /10;
        }
        holder.timeView.setTextSize(textSize);
        holder.leftValueView.setTextSize(textSize);
        holder.rightValueView.setTextSize(textSize);
        // Text size is applied before measuring, so the text height reflects the current textSize.
        float tH= ViewUtils.getTextHeight(holder.timeView.getPaint());
        if(tH>rowH){
            rowH=(int)tH;
        }
        RecyclerView.LayoutParams params=(RecyclerView.LayoutParams)holder.itemView.getLayoutParams();
        params.height=rowH;
        holder.itemView.setLayoutParams(params);
        if(tick!=null){
            // Flag 1 maps to 1 and flag 2 maps to -1; anything else maps to 0. getPriceColor
            // receives the negated value, so flag 1 passes -1.
            int vt=tick.flag==1?1:(tick.flag==2?-1:0);
            int color= ViewUtils2.getPriceColor(context,-vt);
            // The value from resolveMarketId is multiplied by 3600*1000, which treats it as an
            // hour offset converted to milliseconds before the time is formatted.
            long timeMillis=DateTimeUtils.parseDateTimeWithOffset(tick.time,MarketCache.resolveMarketId(context,marketType) * 3600 * 1000);
            String timeStr= DateTimeUtils.formatWithDefaultLocale(timeMillis,"HH:mm");
            String flagSuffix="";
            if (displayMode==2||displayMode==3){
                flagSuffix=" "+tick.getFlagString();
            }
            SpannableStringBuilder timeBuilder =new SpannableStringBuilder(timeStr+flagSuffix);

            holder.timeView.setText(timeBuilder);
            holder.timeView.setTextColor(ViewUtils2.resolveThemeColor(context, R.attr.titleTextColor));

            //股数，默认按股，设置为手时，则转换成手
            long volumeUnit = MarketCache.getVolumeUnit(context, marketType);
            // The raw volume is divided by the market's volume unit before formatting.
            double volume = NumberFormatter.divideByCount(tick.volume, volumeUnit);
            // Volumes below 10000 are shown with no decimals. For example, 9876.4 prints with 0
            // decimals, while 12345.6 with decimalPlaces 2 prints with 2.
            int scale=getVolumeScale(volume,decimalPlaces);
            String valueStr= NumberFormatter.formatDecimals(volume,scale,true,null);
            holder.rightValueView.setText(valueStr);
            // In mode 2 the volume sits in the view that is on the left, so it is aligned to the
            // start. Other modes align it to the end.
            if(displayMode==2)
                holder.rightValueView.setGravity(Gravity.START|Gravity.CENTER_VERTICAL);
            else
                holder.rightValueView.setGravity(Gravity.END|Gravity.CENTER_VERTICAL);
            holder.rightValueView.setTextColor(color);

            String priceStr= NumberFormatter.formatCompact(tick.price,decimalPlaces);
            holder.leftValueView.setText(priceStr);

            // Text is fitted after it is set, so the fit uses the final strings.
            ViewUtils.fitText(holder.rightValueView);
            ViewUtils.fitText(holder.leftValueView);
            ViewUtils.fitText(holder.timeView);
        }
    }

    /**
     * Volumes under 10000 get a scale of 0; larger ones get the caller's scale.
     */
    private int getVolumeScale(double value,int scale){
        if(value<10000.0)
            return 0;
        return scale;
    }

    @Override
    public int getItemCount() {
        return ticks.size();
    }

    /**
     * The list is copied into the adapter's own list. For markets that are not exempt, trailing
     * ticks in a different time bucket are then removed before redrawing.
     */
    public void setTicks(List<Tick> list) {
        ticks.clear();
        ticks.addAll(list);
        if(!MarketUtils.isTimeFilterExempt(marketType)){
            filterByTime();
        }
        notifyDataSetChanged();
    }

    /**
     * The first tick's serverTime bucket is the reference. Ticks are removed from the end until
     * the last one matches it. The loop stops no later than the first tick, which always matches
     * itself. Removals made before an exception are kept and the error is logged.
     */
    private void filterByTime(){
        List<Tick> ticks = this.ticks;
        try{
            if(ticks.size() > 0) {
                Tick tick = ticks.get(0);
                //获取第一个数据在哪个时刻
                String sampleTime =ChartIndicatorUtils.getDisplayName(tick.serverTime);
                while(ticks.size() > 0){
                    int index = ticks.size() - 1;
                    String time=ChartIndicatorUtils.getDisplayName(ticks.get(index).serverTime);
                    if(sampleTime.equals(time))
                        return;
                    //移除不是在这个时刻的item
                    ticks.remove(index);
                    PrintUtils.debugLog.debug("tick","过滤这个时间："+time);
                }

            }
        }catch (Exception e){
            PrintUtils.debugLog.error("tick","执行分明明细过滤失败。",e);
        }
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public void setRowHeight(int height){
        this.rowHeight=height;
    }

    public void setMarketType(int marketType){
        this.marketType=marketType;
    }

    public Tick getTick(int position) {
        if(ticks.size()>position&&position>=0)
            return ticks.get(position);
        return null;
    }

    /**
     * On an empty list the position is -1, and getTick's bound check returns null for it.
     */
    public Tick getLastTick(){
        Tick tick=null;
        try {
            int pos=getTickCount()-1;
            tick=getTick(pos);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tick;
    }

    public void setDecimalPlaces(int scale) {
        this.decimalPlaces = scale;
    }

    /**
     * This is the adapter's own list, so changes made through it do not trigger a redraw.
     */
    public List<Tick> getTicks() {
        return ticks;
    }

    public int getTickCount() {
        return ticks.size();
    }

    /**
     * New ticks go ahead of the existing ones, which matches a list that shows the newest ticks
     * first.
     */
    public void prependTicks(List<Tick> ticks) {
        ///将数据添加到列表最前面
        this.ticks.addAll(0,ticks);
        // Only the first 100000 entries are kept. For example, 99990 existing ticks plus 20 new
        // ones give 100010, and the last 10 older ticks are dropped.
        if(this.ticks.size()>100000){
            //此列表最大保持100000项数据，超出即使用前100000项
            this.ticks.subList(100000,this.ticks.size()).clear();
        }
        notifyDataSetChanged();
    }

    /**
     * This clears the list and refills it from the new ticks. No time filtering is applied, unlike
     * setTicks.
     */
    public void replaceTicks(List<Tick> rightTicks) {
        this.ticks.clear();
        this.ticks.addAll(0,rightTicks);
        notifyDataSetChanged();
    }

    static class TickViewHolder extends RecyclerView.ViewHolder {
        TextView timeView;
        TextView leftValueView;
        TextView rightValueView;
        OnTickClickListener listener;
        LinearLayout flagLayout;
        /**
         * In mode 2 the price view is the left value and the number view the right one; all other
         * modes swap them. The text sizes set here last only until bind, which applies the
         * adapter's textSize.
         */
        TickViewHolder(View itemView,int displayMode) {
            super(itemView);
            timeView =(TextView)itemView.findViewById(R.id.timeView);
            flagLayout = itemView.findViewById(R.id.flag_layout);
            if (displayMode==2){
                leftValueView =(TextView)itemView.findViewById(R.id.some_price_view1);
                rightValueView =(TextView)itemView.findViewById(R.id.some_num_view4);

                timeView.setTextSize(13);
                leftValueView.setTextSize(13);
                rightValueView.setTextSize(13);
            }else {
                leftValueView =(TextView)itemView.findViewById(R.id.some_num_view4);
                rightValueView =(TextView)itemView.findViewById(R.id.some_price_view1);

                timeView.setTextSize(10);
                leftValueView.setTextSize(10);
                rightValueView.setTextSize(10);
            }
            timeView.setTextColor(ViewUtils2.resolveThemeColor(itemView.getContext(), R.attr.subtitleTextColor));
            leftValueView.setTextColor(ViewUtils2.resolveThemeColor(itemView.getContext(), R.attr.normalTextColor));
            rightValueView.setTextColor(ViewUtils2.resolveThemeColor(itemView.getContext(), R.attr.titleTextColor));
            // Clicks on the flag area call the listener copied in from the adapter when this
            // holder was created. They do nothing if it is null.
            flagLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener!=null){
                        listener.onTickClick();
                    }
                }
            });
        }
    }

    /**
     * This is read only when holders are created, so changing it later does not affect rows that
     * already exist.
     */
    public OnTickClickListener listener;

    public interface OnTickClickListener{
        void onTickClick();
    }
}
