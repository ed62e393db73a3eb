/*
 * Row of three hot-stock tiles of equal width that reports taps together with the tapped tile's
 * position. initViews builds each tile with an empty stock, fixed margins and a shared background,
 * then adds them left to right. Each tile gets a handler that passes the tile, its tag cast to
 * HotStock, and index 0, 1 or 2 to the registered listener.
 */
package com.cyvivio.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;

import com.cyvivio.R;
import com.cyvivio.app.entity.HotStock;

import unnamed.OnItemSelectedListener;
import unnamed.ViewUtils;

/**
 * 显示热门股
 */

public class StockHotLayout extends LinearLayout{
    private MarketHotItem firstItem;
    private MarketHotItem secondItem;
    private MarketHotItem thirdItem;
    private OnItemSelectedListener<HotStock> itemSelectedListener;

    public StockHotLayout(Context context) {
        super(context);
        initViews(context);
    }

    private int getItemWidth(){
        DisplayMetrics dm=getResources().getDisplayMetrics();
        // A third of the screen width once 12dp is taken off: 1080 px at density 3 gives (1080 -
        // 36) / 3 = 348 px.
        return (dm.widthPixels- ViewUtils.dpToPx(this.getContext(),12))/3;
    }

    private MarketHotItem createItem(Context context, int position){
        MarketHotItem item=new MarketHotItem(context);
        item.setLayoutParams(createItemParams(position));
        item.bindStock(HotStock.createEmptyHotStock());
        item.setBackgroundResource(R.drawable.app_hot_item_bg);
        return item;
    }

    private LayoutParams createItemParams(int position){
        int width=getItemWidth();
        LayoutParams  lp=new LayoutParams(width,-2);
        // All three tiles have weight 1, so the row shares any leftover width equally.
        lp.weight=1;

        int space_top= ViewUtils.dpToPx(this.getContext(),10);
        int space_bottom=ViewUtils.dpToPx(this.getContext(),5);
        lp.topMargin=space_top;
        lp.bottomMargin=space_bottom;

        // Only the outer sides get a 5dp margin (space_bottom), so the gaps sit at the two ends of
        // the row and the tiles touch each other.
        switch (position){
            case 0:
                lp.leftMargin=space_bottom;
                lp.rightMargin=0;
                break;
            case 1:
                lp.leftMargin=0;
                lp.rightMargin=0;
                break;
            case 2:
                lp.leftMargin=0;
                lp.rightMargin=space_bottom;
                break;
        }
        return lp;
    }

    private void initViews(Context context){
        this.setLayerType(View.LAYER_TYPE_SOFTWARE,null);

        setOrientation(HORIZONTAL);

        firstItem=createItem(context,0);
        secondItem=createItem(context,1);
        thirdItem=createItem(context,2);


        this.addView(firstItem);
        this.addView(secondItem);
        this.addView(thirdItem);

        firstItem.setOnClickListener(v->onFirstItemClick(v));
        secondItem.setOnClickListener(v->onSecondItemClick(v));
        thirdItem.setOnClickListener(v->onThirdItemClick(v));
    }

    /**
     * Does nothing until a listener is set; the stock passed on is the tile's tag at tap time,
     * cast to HotStock.
     */
    private void onFirstItemClick(View v){
        if(itemSelectedListener!=null){
            itemSelectedListener.onItemSelected(v,(HotStock) v.getTag(),0);
        }
    }

    private void onSecondItemClick(View v){
        if(itemSelectedListener!=null){
            itemSelectedListener.onItemSelected(v,(HotStock) v.getTag(),1);
        }
    }

    private void onThirdItemClick(View v){
        if(itemSelectedListener!=null){
            itemSelectedListener.onItemSelected(v,(HotStock) v.getTag(),2);
        }
    }

    public void setOnItemSelectedListener(OnItemSelectedListener<HotStock> selectedListener){
        itemSelectedListener=selectedListener;
    }

    public StockHotLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public StockHotLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }


}
