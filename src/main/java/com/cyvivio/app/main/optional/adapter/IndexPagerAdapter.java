/*
 * Supplies a ViewPager with one page per stock list in a SparseArray. Each page is a vertical
 * LinearLayout that holds a StockIndexLayout and, when there are two or more pages, a
 * PagerIndicator. setData replaces the data, sizes pageLayouts to the page count and registers the
 * adapter itself as the item listener. instantiateItem records each page it creates, so
 * updateQuotes can merge pushed Symbols into the stock objects and then refresh every recorded
 * page on the main thread. Tapping a stock opens StockDetailActivity with the stocks of all pages
 * joined in page order.
 */
package com.cyvivio.app.main.optional.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.cyvivio.app.entity.BaseStock;
import com.cyvivio.app.main.market.activity.StockDetailActivity;
import com.cyvivio.app.main.market.quotation.entity.Symbol;
import com.cyvivio.app.main.market.util.QuotationUtils;
import com.cyvivio.app.widget.PagerIndicator;
import com.cyvivio.app.widget.StockIndexLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.FunctionAuthUtils;
import unnamed.OnItemSelectedListener;
import unnamed.PrintUtils;
import unnamed.ViewUtils;

public class IndexPagerAdapter extends PagerAdapter implements OnItemSelectedListener<BaseStock> {

    /**
     * Looked up with get(pageIndex), so keys are expected to be the page indices 0 to size-1; a
     * missing key yields a null list for that page.
     */
    private SparseArray<List<BaseStock>> pageData;
    private final Context context;
    private final Handler handler;
    /**
     * Indexed by pager position and resized only by setData; an entry stays null until
     * instantiateItem builds that page, and destroyItem does not clear it.
     */
    private LinearLayout[] pageLayouts;

    private OnItemSelectedListener<BaseStock> itemSelectedListener;

    /**
     * -1 means unset: the indicator then uses 6dp for this height and 4dp for the round one.
     */
    private int rectCircleHeight = -1;
    private int rectRoundHeight = -1;


    //重置所有价格
    private boolean resetPrices = false;

    public IndexPagerAdapter(Context context) {
        this.context = context;
        // Bound to the main looper so the refresh posted by updateQuotes runs on the UI thread
        // even when quotes arrive on another thread.
        this.handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Joins all pages in index order: pages of 3 and 2 stocks give a 5-item list, and page 1's
     * first stock sits at index 3. The tapped stock is found with indexOf, which relies on
     * BaseStock.equals.
     */
    @Override
    public void onItemSelected(View parent, BaseStock stock, int pos) {
        int size = getCount();
        List<BaseStock> data = new ArrayList<>(size * 3);
        for (int i = 0; i < size; i++) {
            data.addAll(getPageStocks(i));
        }
        int higlight = data.indexOf(stock);
        StockDetailActivity.start(context, new Bundle(),
                data,
                higlight < data.size() ? higlight : 0,
                "IndexPager");
    }

    /**
     * getItemPosition returns POSITION_NONE, so notifyDataSetChanged makes the pager rebuild every
     * page from the new data. Any listener set earlier is replaced by this adapter; call
     * setOnItemSelectedListener after setData to use another one.
     */
    public void setData(SparseArray<List<BaseStock>> data) {
        int size = data.size();
        pageData = data;
        pageLayouts = new LinearLayout[size];
        resetPrices = false;
        notifyDataSetChanged();
        setOnItemSelectedListener(this);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener<BaseStock> itemSelectedListener) {
        this.itemSelectedListener = itemSelectedListener;
    }

    public void setRectCircleHeight(int rectCircleHeight) {
        this.rectCircleHeight = rectCircleHeight;
    }

    public void setRectRoundHeight(int rectRoundHeight) {
        this.rectRoundHeight = rectRoundHeight;
    }

    /**
     * Updates the stock objects in place; these are the same lists the page layouts were given. A
     * stock takes a push only when its key matches a symbol and its market is authorized; all
     * other stocks keep their values.
     */
    public void updateQuotes(List<Symbol> symbols, int pageIndex) {
        //更新行情
        int size = getPageCount();
        List<BaseStock> data = new ArrayList<>(size * 3);
        for (int i = 0; i < size; i++) {
            data.addAll(getPageStocks(i));
        }
        Map<String, Symbol> symbolMap = QuotationUtils.toSymbolMap(symbols);
        for (BaseStock stock : data) {
            boolean auth = FunctionAuthUtils.isMarketAuthorized(context, stock.marketId);
            Symbol symbol = symbolMap.get(stock.getKey());
            if (symbol != null && auth) {
                stock.copyPush(symbol);
            }
        }
        //刷新
        handler.post(this::refreshAllPages);
    }


    /**
     * Hook for subclasses, called after the indicator is added and before the stocks are set.
     */
    protected void onStockLayoutCreated(StockIndexLayout layout) {
        //do nothing
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return pageData == null ? 0 : pageData.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View pageView = createPageView(position);
        container.addView(pageView);
        pageLayouts[position] = (LinearLayout) pageView;
        return pageView;
    }

    private int getPageCount() {
        return getCount();
    }

    public List<BaseStock> getPageStocks(int pageIndex) {
        return pageData != null && pageData.size() > pageIndex ? pageData.get(pageIndex) : null;
    }

    public LinearLayout[] getPageLayouts() {
        return pageLayouts;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    /**
     * Only pages already built are refreshed. Child 0 is the StockIndexLayout because
     * createPageView adds it first. If one page throws, the loop stops and the later pages wait
     * for the next update.
     */
    private void refreshAllPages() {
        int size = pageLayouts.length;
        for (int i = 0; i < size; i++) {
            if (pageLayouts[i] == null) {
                continue;
            }
            try {
                ((StockIndexLayout) pageLayouts[i].getChildAt(0)).updateCopyPushStocks(getPageStocks(i));
            } catch (Exception e) {
                PrintUtils.debugLog.error("\u884c\u60c5\u9519\uff1a" + e.getMessage());
                break;
            }
        }
    }

    /**
     * The index layout must stay the first child, because refreshAllPages casts getChildAt(0).
     */
    private View createPageView(int pageIndex) {
        LinearLayout pageView = new LinearLayout(context);
        pageView.setOrientation(LinearLayout.VERTICAL);

        pageView.setGravity(Gravity.CENTER_HORIZONTAL);

        //显示行情
        StockIndexLayout indexLayout = new StockIndexLayout(context, false, 14f);
        pageView.addView(indexLayout);
        indexLayout.setOnItemSelectedListener(itemSelectedListener);
        //分页指示器
        if (getPageCount() > 1) {
            PagerIndicator indicator = new PagerIndicator(context, getPageCount(), pageIndex, 1);
            indicator.setRectCirCleHeight(rectCircleHeight == -1 ? ViewUtils.dpToPx(context, 6) : rectCircleHeight);
            indicator.setRectRoundHeight(rectRoundHeight == -1 ? ViewUtils.dpToPx(context, 4) : rectRoundHeight);
            // -1 is MATCH_PARENT and -2 is WRAP_CONTENT.
            LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(-1, -2);
            lp3.topMargin = ViewUtils.dpToPx(context, 10);
            lp3.bottomMargin = ViewUtils.dpToPx(context, 5);
            indicator.setLayoutParams(lp3);
            pageView.addView(indicator);
        }
        onStockLayoutCreated(indexLayout);
        List<BaseStock> pageStocks = getPageStocks(pageIndex);
        if (pageStocks != null) {
            if (resetPrices) {
                for (BaseStock stock : pageStocks) {
                    if (stock != null) {
                        stock.price = Double.NaN;
                        stock.lastClose = Double.NaN;
                    }
                }
            }
            indexLayout.setStocks(pageStocks);
        }
        return pageView;
    }

}
