/*
 * Shows up to three market index entries side by side in a horizontal row, each a MarketIndexItem
 * built once at construction with a placeholder stock and fixed margins for its position. Callers
 * push data through setStocks or updateCopyPushStocks, which fill the items by list position and
 * adjust their visibility. Clicks go to one OnItemSelectedListener along with the item's position.
 * The layout options (fixed equal widths or equal weights, and a name text size) come from
 * constructor arguments or XML attributes, and they must be set before initViews builds the items,
 * because the items read them only when created.
 */
package com.cyvivio.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.cyvivio.AttrIds;
import com.cyvivio.R;
import com.cyvivio.app.entity.BaseStock;
import com.cyvivio.app.main.market.util.DimensionProvider;

import java.util.List;

import unnamed.OnItemSelectedListener;
import unnamed.ViewUtils;

public class StockIndexLayout extends LinearLayout {

    private MarketIndexItem firstItem;

    private MarketIndexItem secondItem;

    /**
     * When true, an empty or null list hides all items with GONE, and short lists leave the unused
     * slots INVISIBLE; only updateStocks reads it, so a change applies from the next update.
     */
    private boolean hideEmptyItem = true;

    /**
     * Read only when items are built: true gives each item a fixed third of the screen width,
     * while false shares the row by weight.
     */
    private boolean equalWidth = false;

    /**
     * Name text size handed to every item at creation; when it comes from XML it is converted from
     * pixels to sp, and 0 is passed through unchanged.
     */
    private float fitNameTextSize = 0;

    private OnItemSelectedListener<BaseStock> onItemSelectedListener;

    private MarketIndexItem thirdItem;

    public StockIndexLayout(Context context) {
        this(context, false, 0);
    }

    /**
     * Sets the layout options before initViews so that createItem picks them up.
     */
    public StockIndexLayout(Context context, boolean equalWidth, float fitNameTextSize) {
        super(context);
        this.equalWidth = equalWidth;
        this.fitNameTextSize = fitNameTextSize;
        initViews(context);
    }

    public StockIndexLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read before initViews because createItem and createItemParams consume
        // equalWidth and fitNameTextSize.
        readAttributes(context, attrs);
        initViews(context);
    }

    public StockIndexLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        initViews(context);
    }

    /**
     * Uses the screen width, not this view's width, minus 25 dp, split three ways with integer
     * division; for example, on a 1080 px screen where 25 dp is 75 px, each item is (1080 - 75) /
     * 3 = 335 px.
     */
    private int calcItemWidth() {
        return (getResources().getDisplayMetrics().widthPixels - ViewUtils.dpToPx(getContext(), 25.0F)) / 3;
    }

    /**
     * Placeholder shown until data arrives: dashes for name and code, NaN prices, and 2 as dec.
     */
    private BaseStock createEmptyStock() {
        BaseStock stock = new BaseStock();
        stock.name = "--";
        stock.code = "--";
        stock.price = Double.NaN;
        stock.lastClose = Double.NaN;
        stock.dec = 2;
        return stock;
    }

    private MarketIndexItem createItem(Context context, int pos) {
        MarketIndexItem view = new MarketIndexItem(context);

        view.setBackgroundResource(R.drawable.tapped_item);
        view.setLayoutParams(createItemParams(pos));
        view.setFitNameTextSize(fitNameTextSize);
        view.setStock(createEmptyStock());
        return view;
    }

    /**
     * Fixed-width params are used only when equalWidth is set; otherwise width 0 with weight 1
     * lets the items split the row evenly.
     */
    private LayoutParams createItemParams(int pos) {
        LayoutParams params = null;

        if (equalWidth) {
            params = new LayoutParams(calcItemWidth(),
                    LayoutParams.WRAP_CONTENT);
        } else {
            params = new LayoutParams(0,
                    LayoutParams.WRAP_CONTENT);
            params.weight = 1;
        }

        // The outer edges get the full 5 dp and each side of a gap gets half, so neighbours end up
        // a full margin apart; integer halving turns 15 px into 7 px. A pos outside 0 to 2 keeps
        // only the top and bottom margins.
        int margin = ViewUtils.dpToPx(getContext(), 5);
        int itemMargin = margin / 2;
        params.topMargin = itemMargin;
        params.bottomMargin = itemMargin;

        switch (pos) {
            case 0:
                params.leftMargin = margin;
                params.rightMargin = itemMargin;
                break;
            case 1:
                params.leftMargin = itemMargin;
                params.rightMargin = itemMargin;
                break;
            case 2:
                params.leftMargin = itemMargin;
                params.rightMargin = margin;
                break;
        }
        return params;
    }

    private void initViews(Context context) {
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        setOrientation(HORIZONTAL);

        firstItem = createItem(context, 0);
        secondItem = createItem(context, 1);
        thirdItem = createItem(context, 2);

        // Children are added in position order, so the indices of getChildAt and getItem match the
        // positions reported by the click handlers.
        addView(firstItem);
        addView(secondItem);
        addView(thirdItem);

        firstItem.setOnClickListener(view -> onFirstItemClick(view));
        secondItem.setOnClickListener(view -> onSecondItemClick(view));
        thirdItem.setOnClickListener(view -> onThirdItemClick(view));
    }

    private void onFirstItemClick(View view) {
        if (onItemSelectedListener != null) {
            // The stock reported comes from the clicked view's tag rather than from the last list
            // passed in, and nothing is sent while no listener is set.
            onItemSelectedListener.onItemSelected(view, (BaseStock) view.getTag(), 0);
        }
    }

    private void onSecondItemClick(View view) {
        if (onItemSelectedListener != null) {
            onItemSelectedListener.onItemSelected(view, (BaseStock) view.getTag(), 1);
        }
    }

    private void onThirdItemClick(View view) {
        if (onItemSelectedListener != null) {
            onItemSelectedListener.onItemSelected(view, (BaseStock) view.getTag(), 2);
        }
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, AttrIds.StockIndexLayout, 0, 0);
            // Index 1 is equalWidth, defaulting to false; index 0 is a pixel size converted to sp,
            // giving 0 when absent. The array is recycled after both values are read.
            equalWidth = array.getBoolean(1, false);
            fitNameTextSize = ViewUtils.pxToSp(context, array.getDimensionPixelSize(0, 0));
            array.recycle();
        }
    }

    /**
     * Replaces all four margins set by createItemParams and re-sets the params so the change is
     * laid out; it does nothing if the item or its params are null.
     */
    private void setItemMargins(MarketIndexItem itemView,
                                int left, int top, int right, int bottom) {
        if (itemView != null) {
            LayoutParams layoutParams = (LayoutParams) itemView.getLayoutParams();

            if (layoutParams != null) {
                layoutParams.leftMargin = left;
                layoutParams.topMargin = top;
                layoutParams.rightMargin = right;
                layoutParams.bottomMargin = bottom;
                itemView.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Returns the child at that index cast to MarketIndexItem; getChildAt gives null for an index
     * outside the children.
     */
    public MarketIndexItem getItem(int pos) {
        return (MarketIndexItem) getChildAt(pos);
    }

    /**
     * Hands the same three colours to all three items.
     */
    public final void setRiseColors(int bgColor, int textColor, int deltaTextColor) {
        firstItem.setDownStyle(bgColor, textColor, deltaTextColor);
        secondItem.setDownStyle(bgColor, textColor, deltaTextColor);
        thirdItem.setDownStyle(bgColor, textColor, deltaTextColor);
    }

    public final void setFallColors(int bgColor, int textColor, int deltaTextColor) {
        firstItem.setFlatStyle(bgColor, textColor, deltaTextColor);
        secondItem.setFlatStyle(bgColor, textColor, deltaTextColor);
        thirdItem.setFlatStyle(bgColor, textColor, deltaTextColor);
    }

    public final void setFlatColors(int bgColor, int textColor, int deltaTextColor) {
        firstItem.setUpStyle(bgColor, textColor, deltaTextColor);
        secondItem.setUpStyle(bgColor, textColor, deltaTextColor);
        thirdItem.setUpStyle(bgColor, textColor, deltaTextColor);
    }

    public final void setFirstItemMargins(int left, int top, int right, int bottom) {
        setItemMargins(firstItem, left, top, right, bottom);
    }

    public final void setSecondItemMargins(int left, int top, int right, int bottom) {
        setItemMargins(secondItem, left, top, right, bottom);
    }

    public final void setChangeMarketColor(DimensionProvider dimension){
        setFlatColors(dimension.getPaddingTop(), dimension.getChartHeight(), dimension.getTextSize2());
        setRiseColors(dimension.getPaddingTop(), dimension.getIndex(), dimension.getChartWidth());
        setFallColors(dimension.getPaddingTop(), dimension.getContentWidth(), dimension.getItemCount());
    }

    /**
     * Current visibility is not touched; the flag is read on the next setStocks or updateStocks
     * call.
     */
    public void setHideEmptyItem(boolean hideEmptyItem) {
        this.hideEmptyItem = hideEmptyItem;
    }

    public final void setIndexNameTypeface(Typeface typeface) {
        firstItem.setNameTypeface(typeface);
        secondItem.setNameTypeface(typeface);
        thirdItem.setNameTypeface(typeface);
    }

    public final void setItemBackgroundResource(int resId) {
        firstItem.setBackgroundResource(resId);
        secondItem.setBackgroundResource(resId);
        thirdItem.setBackgroundResource(resId);
    }

    public final void setNameTextColor(int color) {
        firstItem.setNameTextColor(color);
        secondItem.setNameTextColor(color);
        thirdItem.setNameTextColor(color);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener<BaseStock> onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    public final void setThirdItemMargins(int left, int top, int right, int bottom) {
        setItemMargins(thirdItem, left, top, right, bottom);
    }

    public void setStocks(List<BaseStock> stocks) {
        // Full refresh: every entry is applied regardless of its copy-push flag.
        updateStocks(stocks, false);
    }

    public void updateStocks(List<BaseStock> stocks, boolean isCopyPush) {
        // With no data the items keep their previous stocks and only their visibility changes:
        // GONE when hideEmptyItem is set, otherwise VISIBLE.
        if (stocks == null || stocks.size() <= 0) {
            thirdItem.setVisibility(hideEmptyItem ? View.GONE : View.VISIBLE);
            secondItem.setVisibility(hideEmptyItem ? View.GONE : View.VISIBLE);
            firstItem.setVisibility(hideEmptyItem ? View.GONE : View.VISIBLE);
        } else {
            int cnt = stocks.size();
            BaseStock stock;
            for (int i = 0; i < cnt; i++) {
                stock = stocks.get(i);
                if (isCopyPush) {
                    // In copy-push mode, entries whose isCopyPush is false are skipped, leaving
                    // that slot's previous stock in place and the entry's flag untouched.
                    if (!stock.isCopyPush()) {
                        continue;
                    }
                }
                // Slots follow list positions, so entries past index 2 are not shown, yet every
                // applied entry, including those, has its copy-push state cleared below.
                switch (i) {
                    case 0:
                        firstItem.setStock(stocks.get(i));
                        break;
                    case 1:
                        secondItem.setStock(stocks.get(i));
                        break;
                    case 2:
                        thirdItem.setStock(stocks.get(i));
                        break;
                }
                stock.setCopyPushState(false);
            }

            // Visibility uses the full list size, not the count of entries applied; for example,
            // two stocks with hideEmptyItem set make the third item INVISIBLE, so it keeps its
            // space, and leave the second VISIBLE.
            if (hideEmptyItem) {
                thirdItem.setVisibility(cnt < 3 ? View.INVISIBLE : View.VISIBLE);
                secondItem.setVisibility(cnt < 2 ? View.INVISIBLE : View.VISIBLE);
            } else {
                thirdItem.setVisibility(View.VISIBLE);
                secondItem.setVisibility(View.VISIBLE);
            }
            // The first item is shown whenever the list is non-empty.
            firstItem.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Calls refresh on every child except the one at pos; a pos outside the children refreshes
     * them all.
     */
    public final void clearSelectionExcept(int pos){
        MarketIndexItem child;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            if (pos != i) {
                child = getItem(i);
                child.refresh();
            }
        }
    }

    public void updateCopyPushStocks(List<BaseStock> stocks) {
        // Partial update: only entries flagged by isCopyPush are written to their slots.
        updateStocks(stocks, true);
    }
}
