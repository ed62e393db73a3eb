/*
 * Hosts a swipeable pager of stock detail pages and keeps the shared title bar, the quote push
 * connection and two broadcast receivers in step with the page on screen. The stock list comes
 * from a shared holder or a notification extra; after a state restore it comes from a disk cache
 * or the saved bundle. bindListeners builds the adapter, which reads the intent first, then
 * positions the pager and calls loadData. Subclasses supply each page's fragment, extra views and
 * the data load, and can hook screen on/off and push-title changes. Quote pushes received here go
 * to the fragment on the current page, and the push helper follows the activity lifecycle.
 */
package com.cyvivio.app.main.market.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.cyvivio.app.R;
import com.cyvivio.app.base.BaseFragment2;
import com.cyvivio.app.base.LightModeActivity;
import com.cyvivio.app.entity.BaseStock;
import com.cyvivio.app.main.market.adapter.StockFragmentPagerAdapter;
import com.cyvivio.app.main.market.quotation.CleanDataBroadcastReceiver;
import com.cyvivio.app.main.market.quotation.SimpleStock;
import com.cyvivio.app.main.market.quotation.entity.BrokerSet;
import com.cyvivio.app.main.market.quotation.entity.Symbol;
import com.cyvivio.app.main.market.quotation.entity.TickPush;
import com.cyvivio.app.main.market.quotation.CleanDataListener;
import com.cyvivio.app.main.market.quotation.CleanableHolder;
import com.cyvivio.app.main.market.quotation.MarketSyncManager;
import com.cyvivio.app.main.market.quotation.MarketUtils;
import com.cyvivio.app.main.market.quotation.QuotePushListener;
import com.cyvivio.app.main.market.quotation.Subscription;
import com.cyvivio.app.main.market.util.MenuChangeListener;
import com.cyvivio.app.main.market.util.PushHelper;
import com.cyvivio.app.main.market.util.StockDetailCache;
import com.cyvivio.app.main.market.util.QuotationUtils;
import com.cyvivio.app.main.market.warning.activity.DhWarningActivity;
import com.cyvivio.app.main.market.widget.NewViewPager;
import com.cyvivio.app.main.market.widget.TitleBar;
import com.cyvivio.app.main.search.activity.SearchActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.valvarex.toolkit.common.ToolkitBase;

import unnamed.ReceiverRegistration;
import unnamed.FunctionAuthUtils;
import unnamed.IconClickListener;
import unnamed.IndexCacheType;
import unnamed.IndexCacheUtils;
import unnamed.PushListener;
import unnamed.StockPagerFragment;
import unnamed.ThemeUtil;
import unnamed.ThreadUtils;
import unnamed.TypedArgs;
import unnamed.AppUtils;
import unnamed.ErrorCodeMapper;
import unnamed.ViewUtils;
import unnamed.AppLogger;

public abstract class AbsCommonDetailActivity extends LightModeActivity implements
        TitleBar.OnActionListener, View.OnClickListener,
        QuotePushListener, CleanableHolder, IconClickListener,
        PushListener, MenuChangeListener{

    /**
     * Screen on/off receiver registered in initViews and unregistered in onDestroy.
     */
    private ReceiverRegistration screenReceiver;
    /**
     * Receives clean-data broadcasts; the listener it calls is supplied later through
     * setCleanable.
     */
    private CleanDataBroadcastReceiver cleanReceiver;

    protected long methodType;
    protected String fromSource;

    /**
     * Number of adapter pages, fixed once in bindListeners and used by the left/right icons to
     * wrap around.
     */
    protected int pageCount;
    protected int currentIndex;
    /**
     * Set by onRestoreState so that readIntentExtras keeps the restored page index instead of the
     * intent's "arg".
     */
    private boolean stateRestored;

    protected IndexCacheType messageType;

    private PushHelper pushHelper;

    protected StockFragmentPagerAdapter<BaseStock> pagerAdapter;
    protected List<BaseStock> stockList;
    protected NewViewPager viewPager;
    protected TitleBar headerBar;
    protected boolean paused;
    protected boolean stopped;

    /**
     * Builds the fragment for one page; called lazily by the pager adapter for each stock and
     * position.
     */
    protected abstract BaseFragment2 createFragment2(BaseStock stock, int position);

    protected abstract void initChildViews();

    protected abstract void loadData();


    public AbsCommonDetailActivity() {
        super();
        currentIndex = 0;
        paused = false;
        stopped = false;
        fromSource = null;
        // -1 marks the method type as not yet given by the intent or saved state.
        methodType = -1;
    }

    /**
     * Fills the title bar from the stock at this position and registers its market and trade-time
     * ids with the sync manager; the page change is still passed to the adapter on the UI thread
     * even when no stock exists at that position.
     */
    protected void updateHeader(final int position) {
        BaseStock stock = pagerAdapter.getStock(position);
        if(stock != null) {
            String code;
            // Trade-code markets show their trade code when one is set; every other case falls
            // back to the plain code, and an empty value is shown as "--".
            if(MarketUtils.isTradeCodeMarket(stock.marketId) && !TextUtils.isEmpty(stock.tradeCode)) {
                code = stock.tradeCode;
            } else {
                code = stock.code;
            }

            headerBar.postTitle(TextUtils.isEmpty(stock.name) ? "--" : stock.name);
            headerBar.setInfoText(TextUtils.isEmpty(code) ? "--" : code);
            headerBar.setInfoVisibility(View.VISIBLE);
            MarketSyncManager.getInstance().setMarketIds(stock.marketId, stock.tradeTimeId);
        }
        runOnUiThread(() -> notifyPageChanged(position));
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_stock_detail;
    }

    @Override
    protected final void initViews() {
        View header = findViewById(R.id.header_bar);
        headerBar = new TitleBar(header);
        viewPager = findViewById(R.id.stock_detail_pager);

        headerBar.setListener(this);

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Ignores the resting state on the first page; the offset test accepts every
                // value, since each offset is below 0.9 or above 0.1.
                if(!shouldHandleScroll(position, positionOffset)) {
                    return;
                }

                // Only a fragment the adapter has already cached can be reloaded; an uncached one
                // gives nothing for resumeFragment to act on.
                Fragment fragment = pagerAdapter.getCachedFragment(skipCurrentPosition(position));
                resumeFragment(fragment);
            }

            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
                updateHeader(position);
            }
        });
        findViewById(R.id.dh).setOnClickListener(this);
        findViewById(R.id.warrant).setOnClickListener(this);

        //子类空间
        initChildViews();

        // Registered after initChildViews so subclass views exist before onScreenOn or onScreenOff
        // can run.
        screenReceiver = ReceiverRegistration.register(this, (context, intent) ->
                onScreenReceived(context, intent), Intent.ACTION_SCREEN_ON, Intent.ACTION_SCREEN_OFF);

        cleanReceiver = new CleanDataBroadcastReceiver();
        AppUtils.registerReceiver(this, cleanReceiver, cleanReceiver.getActions());
    }

    private boolean shouldHandleScroll(int position, float positionOffset) {
        if(position == 0 && positionOffset == 0f) {
            return false;
        }

        return positionOffset < 0.9 || positionOffset > 0.1;
    }

    // 滑动位置与当前页相同时取下一页
    private int skipCurrentPosition(int position) {
        // Example: with currentIndex 2, a scroll reporting position 2 is a drag toward page 3, so
        // 3 is returned; position 1 is a drag back and stays 1.
        return currentIndex == position ? position + 1 : position;
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);

        AppLogger.common.e(getClass().getSimpleName(), "\u6211\u80e1\u6c49\u4e09\u53c8\u56de\u6765\u5566\uff0c\u8d76\u7d27\u6062\u590d\u6570\u636e\u3002");

        // The disk cache written by saveStockList is tried first and the saved bundle only when it
        // yields null; the list is put into the shared holder, where readIntentExtras picks it up.
        List<BaseStock> data = StockDetailCache.loadStockDetails(this);
        if(data == null) {
            data = (ArrayList<BaseStock>) savedInstanceState.getSerializable("object");
        }
        ErrorCodeMapper.stockListHolder.set(data);
        currentIndex = savedInstanceState.getInt("arg");
        stateRestored = true;
        fromSource = savedInstanceState.getString("from");
        methodType = savedInstanceState.getLong("method_type");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        AppLogger.common.e(getClass().getSimpleName(), "\u6211\u8981\u5d29\u6e83\u5566\uff0c\u8bf7\u62ef\u6551\u6211\u7684\u6570\u636e\uff01");
        outState.putInt("arg", currentIndex);
        outState.putString("from", fromSource);
        // The list is written to the cache on a worker thread so saving state does not block on
        // storage.
        ThreadUtils.execute(() -> saveStockList());
    }

    private void saveStockList() {
        StockDetailCache.saveStockDetails(this, stockList);
    }

    protected void readIntentExtras() {
        Bundle extras = getIntent().getExtras();

        // Takes the list left in the shared holder by the caller or by onRestoreState and clears
        // the holder so it is consumed once.
        List<BaseStock> list = ErrorCodeMapper.stockListHolder.get();
        ErrorCodeMapper.stockListHolder.remove();
        if(extras != null) {
            Parcelable object = extras.getParcelable("notify.object");
            // A stock delivered by a notification replaces any list with a single page for that
            // stock.
            if(object instanceof BaseStock) {
                list = new ArrayList<>(1);
                list.add((BaseStock) object);
            }
            if(!stateRestored) {
                currentIndex = extras.getInt("arg", currentIndex);
            }
            fromSource = extras.getString("from", fromSource);
            methodType = extras.getLong("method_type");

            Serializable serializable = extras.getSerializable("msg_type");
            if(serializable instanceof IndexCacheType) {
                messageType = (IndexCacheType) serializable;
            } else {
                // Any missing or foreign "msg_type" value falls back to the default cache type.
                messageType = IndexCacheType.DEFAULT;
            }

            //关闭通知
            int id = extras.getInt("notify.id", -1);
            // Cancels the notification that opened this screen; -1 is passed when no id was
            // supplied.
            ViewUtils.cancelNotification(this, id);
        }

        if(list == null) {
            list = new ArrayList<>(1);
        }

        // A placeholder stock guarantees at least one page, so the adapter and stockList.get(0)
        // always have an item.
        if(list.isEmpty()) {
            list.add(new BaseStock());
        }
        stockList = list;
    }

    /**
     * 创建viewpager适配器，会先调用{@link #readIntentExtras()}读取参数
     *
     * @return viewpager适配器
     */
    protected StockFragmentPagerAdapter<BaseStock> createPagerAdapter() {
        // Must run before the adapter is built because it assigns stockList, which the adapter is
        // created from.
        readIntentExtras();
        return new StockFragmentPagerAdapter<BaseStock>(getSupportFragmentManager()
                , stockList, stockList.size()) {
            @Override
            protected Fragment createFragment(BaseStock data, int position) {
                AppLogger.common.a("createFragment() position=" + position);
                return createFragment2(data, position);
            }
        };
    }

    @Override
    protected final void bindListeners() {
        pagerAdapter = createPagerAdapter();

        // Keeps one page on each side alive, which is what lets onPageScrolled find the
        // neighbouring fragment in the adapter cache.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(pagerAdapter);
        pageCount = pagerAdapter.getCount();
        // A restored or passed index beyond the list starts at page 0; for example index 5 with 3
        // pages becomes 0.
        currentIndex = currentIndex >= pageCount ? 0 : currentIndex;

        pushHelper = new PushHelper("stock_detail");
        pushHelper.connect();

        //还原当前页的位置
        runOnUiThread(()-> updatePagerPosition());

        // Market 0 is kept if the current index does not address a stock.
        int marketId = 0;
        try {
            marketId = stockList.get(currentIndex).marketId;
        } catch (IndexOutOfBoundsException e) {
            AppLogger.errors.d(getClass().getSimpleName(), e.getMessage());
        }
        // Cache settings are stored for both the requested message type and the default trend type
        // under the current stock's market.
        IndexCacheUtils.saveIndexCallbackConfig(this, messageType, marketId);
        IndexCacheUtils.saveIndexCallbackConfig(this, IndexCacheType.DEFAULT_TREND, marketId);
        loadData();
    }

    private void updatePagerPosition() {
        // With a single stock there is nothing to step to, so the previous/next icons are hidden.
        if(stockList.size() <= 1) {
            headerBar.hideIcons();
        }
        viewPager.setCurrentItem(currentIndex);
        updateHeader(currentIndex);
    }

    public BaseStock getCurrentItem() {
        if(stockList != null && stockList.size() > currentIndex && currentIndex >= 0) {
            return stockList.get(currentIndex);
        }
        // Returns an empty stock instead of null when the list is missing or the index is out of
        // range.
        return new BaseStock();
    }

    @Override
    public ToolkitBase getWrapData(Class<?> clazz) {
        // Only TypedArgs requests are answered, with the method type and source read from the
        // intent or saved state; any other class gets null.
        if(clazz == TypedArgs.class) {
            return new TypedArgs(methodType, fromSource);
        }
        return null;
    }

    @Override
    public void onSearchClicked(View view) {
        SearchActivity.start(this);
    }

    @Override
    public void onBackClicked(View view) {
        finish();
    }

    @Override
    public void onRightIconClicked(View view) {
        // Wraps from the last page to the first: with 3 pages, index 2 becomes 3 and then 0; the
        // pager's page-selected callback then updates the header.
        if(++currentIndex >= pageCount) {
            currentIndex = 0;
        }

        if(viewPager != null) {
            viewPager.setCurrentItem(currentIndex, false);
        }
    }

    @Override
    public void onLeftIconClicked(View view) {
        // Wraps from the first page to the last: with 3 pages, index 0 becomes -1 and then 2.
        if(--currentIndex < 0) {
            currentIndex = pageCount - 1;
        }

        if(viewPager != null) {
            viewPager.setCurrentItem(currentIndex, false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.warrant:
                DhWarningActivity.Companion.launch(this, getCurrentItem());
                break;

            case R.id.dh:
                onSearchClicked(v);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears any list still sitting in the shared holder once this screen is visible.
        ErrorCodeMapper.stockListHolder.remove();

        if(pushHelper != null) {
            pushHelper.resumeQuote();
        }

        // Coming back from a pause asks for a data refresh and redraws the header for the current
        // page.
        if(paused) {
            paused = false;
            ErrorCodeMapper.setNeedRefresh(true);
            updateHeader(currentIndex);
        }

        if(stopped) {
            stopped = false;
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        if(pushHelper != null) {
            pushHelper.startQuote();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
        if(pushHelper != null) {
            pushHelper.pauseQuote();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopped = true;
        if(pushHelper != null) {
            pushHelper.stopQuote();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ErrorCodeMapper.stockListHolder.remove();
        if(screenReceiver != null) {
            screenReceiver.unregister();
        }

        if(cleanReceiver != null) {
            AppUtils.unregisterReceiver(this, cleanReceiver);
        }

        if(pushHelper != null) {
            pushHelper.disconnect();
        }
    }

    /**
     * Pushes are handled by whichever page the pager currently shows, and only if that fragment
     * implements QuotePushListener; otherwise they are dropped.
     */
    private QuotePushListener getCurrentFragmentCallback() {
        if(pagerAdapter != null && viewPager != null) {
            int position = viewPager.getCurrentItem();
            Fragment fragment = pagerAdapter.getCachedFragment(position);
            if(fragment instanceof QuotePushListener) {
                return (QuotePushListener) fragment;
            }
        }
        return null;
    }

    @Override
    public void onQuoteListPush(List<Symbol> symbolList, int errorCode) {
        QuotePushListener listener = getCurrentFragmentCallback();
        if(listener != null) {
            listener.onQuoteListPush(symbolList, errorCode);
        }
    }

    @Override
    public void onTickListPush(List<TickPush> tickList, int errorCode) {
        QuotePushListener listener = getCurrentFragmentCallback();
        if(listener != null) {
            listener.onTickListPush(tickList, errorCode);
        }
    }

    @Override
    public void onServerTimePush(String serverTime) {
        QuotePushListener listener = getCurrentFragmentCallback();
        if(listener != null) {
            listener.onServerTimePush(serverTime);
        }
    }

    @Override
    public void onBrokerSetPush(BrokerSet brokerSet) {
        QuotePushListener listener = getCurrentFragmentCallback();
        if(listener != null) {
            listener.onBrokerSetPush(brokerSet);
        }
    }

    @Override
    public void onPushTriggered(Symbol data) {
        // Quotes are subscribed for the current stock only when its market is authorized for this
        // user.
        BaseStock data1 = getCurrentItem();
        if(data1 != null && FunctionAuthUtils.isAuthorized(this, data1.marketId)) {
            startPush(data1);
        }

        String text = headerBar.getTitle();
        // A real title already on the bar is reported as is; otherwise, when the pushed symbol
        // matches the current stock, the stock takes the symbol's data and the display name
        // becomes the title.
        if(!TextUtils.equals("--", text) && !TextUtils.isEmpty(text)) {
            onPushCodeChanged(text);
        } else if(data1 != null && data1.isSameAs(data)){
            data1.copy(data);
            String name = QuotationUtils.getDisplayName(this, data);
            headerBar.postTitle(name);
            onPushCodeChanged(name);
        }
    }

    private void startPush(BaseStock data) {
        if(pushHelper != null) {
            pushHelper.subscribe(new Subscription(buildPushList(data), AbsCommonDetailActivity.this));
        }
        AppLogger.common.d("AbsCommonDetail", "\u542f\u52a8\u63a8\u9001\uff0cstock>>" + data);
    }

    /**
     * Builds a one-item subscription list for the stock: spot and index markets use push type 1,
     * futures and trade-code markets use 3, and other markets keep the type getSimpleStock gave;
     * the stored theme index is sent as the language.
     */
    private List<SimpleStock> buildPushList(BaseStock region) {
        List<SimpleStock> pushList = new ArrayList<>(1);
        SimpleStock stock;
        stock = region.getSimpleStock();
        if(MarketUtils.isSpotMarket(region.marketId) || MarketUtils.isIndexMarket(region.marketId)) {
            stock.pushType = 1;
        } else if(MarketUtils.isFuturesMarket(region.marketId)) {
            stock.pushType = 3;
        } else if(MarketUtils.isTradeCodeMarket(region.marketId)) {
            stock.pushType = 3;
        }
        stock.language = ThemeUtil.getStoredThemeIndex(this);
        pushList.add(stock);
        return pushList;
    }

    /**
     * Hook for subclasses that receives the title reported after a push; empty here.
     */
    protected void onPushCodeChanged(String code) {

    }

    @Override
    public void setCleanable(CleanDataListener listener) {
        if(cleanReceiver != null) {
            cleanReceiver.setCleanListener(listener);
        }
    }

    @Override
    public void onChangePctTriggered(String price, String percent, int which) {
        if(headerBar != null) {
            headerBar.showInfo(price, percent, which);
        }
    }

    @Override
    public void onStockCodeTriggered(String value) {
        if(headerBar != null) {
            headerBar.restoreInfo(value);
        }
    }

    public void onOpenOtherAppClicked(View view) {
        // Nothing opens unless a link has been set in the shared mapper.
        if(!TextUtils.isEmpty(ErrorCodeMapper.otherAppLink)) {
            AppUtils.openUrlInBrowser(activity, ErrorCodeMapper.otherAppLink, null);
        }
    }

    /**
     * Dispatches the screen broadcasts to the overridable onScreenOn and onScreenOff hooks.
     */
    private void onScreenReceived(Context context, Intent intent) {
        AppLogger.common.i("stock_detail", "action:" + intent.getAction());
        if(Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
            onScreenOn();
        } else if(Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            onScreenOff();
        }
    }

    protected void onScreenOn() {

    }

    protected void onScreenOff() {

    }

    private void notifyPageChanged(int position) {
        if(pagerAdapter != null)
        pagerAdapter.setSelectedPage(position);
    }

    /**
     * Forces a reload of a neighbouring stock page once, skipping pages already force-loaded and
     * any fragment of another type.
     */
    private void resumeFragment(Fragment fragment) {
        if(fragment instanceof StockPagerFragment) {
            StockPagerFragment fragment1 = (StockPagerFragment) fragment;
            if(!fragment1.isForcedLoad()) {
                fragment1.forceReload();
            }
        }
    }

    @Override
    public void notifyMenuChanged(boolean show) {

    }
}
