/*
 * Shows a pageable detail screen for a list of stocks, one StockPagerFragment per page built by
 * QuotationFragmentFactory. The static start overloads build a BaseStock list, either from one
 * stock or from a list view's adapter items, and hand it over in the static
 * ErrorCodeMapper.stockList. The starting index, source and optional extras travel in the intent.
 * While the screen is open it collects the push codes it receives and, for two specific sources,
 * reports them through a UserBehavior when destroyed. It also loads the technical index library
 * off the main thread, forwards touch-intercept flags to the visible page, opens the landscape
 * screen, and reapplies the language config after returning from it.
 */
package com.cyvivio.app.main.market.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.ArraySet;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.cyvivio.app.R;
import com.cyvivio.app.base.BaseFragment2;
import com.cyvivio.app.entity.BaseStock;
import com.cyvivio.app.entity.HotStock;
import com.cyvivio.app.main.api.entity.LimitUpQueueStock;
import com.cyvivio.app.main.market.quotation.entity.Symbol;
import com.cyvivio.app.main.market.util.QuotationFragmentFactory;
import com.cyvivio.app.main.market.util.TouchInterceptor;
import com.cyvivio.app.main.stats.UserBehavior;
import com.cyvivio.app.main.stats.UserBehaviorFactory;
import com.cyvivio.app.main.stats.UserBehaviorType;
import com.cyvivio.app.main.stats.UserData;
import com.fx.plusplus.TechIndexLibHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.valvarex.quote.sdk.entity.Quotation;
import net.valvarex.toolkit.common.IntPairTag;
import net.valvarex.toolkit.common.StockInfo;
import net.valvarex.toolkit.common.StockNameInfo;

import org.jetbrains.annotations.NotNull;

import unnamed.AbstractChartFragment;
import unnamed.ErrorCodeMapper;
import unnamed.HashCodeHelper;
import unnamed.IndexCacheType;
import unnamed.PrintUtils;
import unnamed.StockPagerFragment;
import unnamed.ThemeUtil;
import unnamed.ThreadUtils;
import unnamed.ViewUtils;
import unnamed.ChartSettings;
import unnamed.ILogger;

/**
 * 股票详情页面
 */
public class StockDetailActivity extends AbsCommonDetailActivity
        implements AbstractChartFragment.LandscapeCallback, TouchInterceptor {

    public static final String TAG = "StockDetailActivity";

    /**
     * Set when the landscape screen is opened; onResume reads it once, reapplies the language
     * config and clears it.
     */
    private boolean landscapeInvoked = false;
    /**
     * An ArraySet, so a code pushed several times is stored once; filled by onPushCodeChanged and
     * read by buildUserData.
     */
    private final Set<String> pushCodes = new ArraySet<>();

    /**
     * Static, so every instance of this activity returns the same helper.
     */
    private static final HashCodeHelper hashCodeHelper = new HashCodeHelper(3);

    @Override
    public HashCodeHelper getHashCodeHelperWrap() {
        return hashCodeHelper;
    }

    @Override
    protected void initChildViews() {

    }

    /**
     * Stays null unless startUserBehavior matched the source; onDestroy checks for null before
     * reporting.
     */
    private UserBehavior userBehavior = null;

    /**
     * 开启用户行为分析
     */
    private void startUserBehavior() {
        // Only these two source labels start tracking; any other source leaves userBehavior null.
        if (TextUtils.equals(fromSource, "历史优选")) {
            userBehavior = UserBehaviorFactory.INSTANCE.create(getApplicationContext(),
                    UserBehaviorType.HISTORY_OPT_BEHAVIOR, this::historyOptUserData);
            userBehavior.start();
        } else if (TextUtils.equals(fromSource, "主力操盘")) {
            userBehavior = UserBehaviorFactory.INSTANCE.create(getApplicationContext(),
                    UserBehaviorType.MAIN_OPERATION_BEHAVIOR, this::mainOperationUserData);
            userBehavior.start();
        }
    }

    /**
     * The duration argument is not used; both callbacks return the same data from buildUserData.
     */
    private UserData historyOptUserData(long duration) {
        return buildUserData();
    }

    private UserData mainOperationUserData(long duration) {
        return buildUserData();
    }

    /**
     * 构造要传递的数据
     */
    private UserData buildUserData() {
        // Joins the codes with a full-width comma, so codes A and B give "A，B"; the order is the
        // set's iteration order.
        StringBuilder stringBuilder = new StringBuilder();
        int size = pushCodes.size();
        String[] codes = pushCodes.toArray(new String[size]);
        for (int i = 0; i < size; i++) {
            String code = codes[i];
            stringBuilder.append(code);
            if (i < size - 1) {
                stringBuilder.append("，");
            }
        }
        // With no push codes collected, a localized placeholder string is reported instead.
        if (stringBuilder.length() == 0) {
            stringBuilder.append(ViewUtils.getString(this, R.string.bar_use_history_optimal_no_code));
        }
        return new UserData(stringBuilder.toString());
    }

    /**
     * 启动股票详情界面
     * @param context Context
     *
     * @param view 列表视图
     * @param first 列表视图第一个条目的索引
     * @param visibleCount 列表视图可能可视条目的个数
     * @param position 当前停留位置
     * @param from 来源
     * @param indexCacheType 股票列表请求类型
     */
    public static void start(Context context, AdapterView<?> view, int first, int visibleCount, int position,
                             String from, IndexCacheType indexCacheType) {
        // The index is relative to the sublist: with first 10, visibleCount 8 and position 13, the
        // list holds items 10 to 17 and the index is 3. A negative first gives the whole adapter
        // and the index equals position.
        List<BaseStock> list = toBaseStockList(view, first, visibleCount, position, false);
        Bundle bundle = new Bundle();
        // Stored under the same "msg_type" key that createFragment2 writes into each page's
        // arguments.
        bundle.putSerializable("msg_type", indexCacheType);
        start(context, bundle, list, position - Math.max(first, 0), from);
    }

    /**
     * 启动股票详情界面
     *
     * @param context Context
     * @param view 列表视图
     * @param first 列表视图第一个条目的索引
     * @param visibleCount 列表视图可能可视条目的个数
     * @param position 当前停留位置
     * @param from 来源
     */
    public static void start(Context context, AdapterView<?> view, int first, int visibleCount, int position,
                             String from) {
        List<BaseStock> list = toBaseStockList(view, first, visibleCount, position, false);
        start(context, new Bundle(), list, position - Math.max(first, 0), from);
    }


    /**
     * 启动股票详情界面
     * @param context Context
     * @param baseStock BaseStock
     * @param from 来源
     */
    public static void start(Context context, BaseStock baseStock, String from){
        // A one-element list opened at index 0.
        List<BaseStock> list = new ArrayList<>(1);
        list.add(baseStock);
        start(context, new Bundle(), list, 0, from);
    }


    /**
     * 启动股票详情界面
     * @param context Context
     * @param baseStock BaseStock
     */
    public static void start(Context context, BaseStock baseStock){
        List<BaseStock> list = new ArrayList<>(1);
        list.add(baseStock);
        start(context, new Bundle(), list, 0, null);
    }

    /**
     * 启动股票详情界面
     * @param context Context
     * @param list List<BaseStock>
     * @param index int
     */
    public static void start(final Context context, final Bundle bundle, final List<BaseStock> list,
                             final int index, final String from){

        // Saves the selected stock's market id. An index outside the list, including an empty
        // list, throws IndexOutOfBoundsException, which is only logged, and the launch still goes
        // ahead.
        try {
            ChartSettings.save(context, "",
                    "stock_detail_market_id", list.get(index).marketId);
        } catch (IndexOutOfBoundsException e){
            PrintUtils.errorLog.debug(TAG, e);
        }
        
        
        // Posting to the main looper means the shared list is set and the activity is started on
        // the main thread, even when start is called from another thread. The list itself is not
        // put in the intent; only the index and source are.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            ErrorCodeMapper.stockList.set(list);
            // A null bundle is tolerated by starting from an empty one.
            Bundle extras = bundle;
            if(extras == null) {
                extras = new Bundle();
            }
            Intent intent = new Intent(context, StockDetailActivity.class);
            extras.putInt("arg", index);

            extras.putString("from", from);
            intent.putExtras(extras);
            context.startActivity(intent);
        });

    }

    /**
     * Used for a notification entry: the parcelable is stored under "notify.object" and the source
     * is an empty string.
     */
    public static void start(final Context context, final Parcelable arg, BaseStock baseStock){
        List<BaseStock> list = new ArrayList<>(1);
        list.add(baseStock);
        Bundle bundle = new Bundle();
        bundle.putParcelable("notify.object", arg);
        start(context, bundle, list, 0, "");
    }

    @Override
    protected BaseFragment2 createFragment2(BaseStock baseStock, int position) {
        Bundle bundle = new Bundle();
        // "what" is true only for the page at currentIndex.
        bundle.putBoolean("what", position == currentIndex);
        bundle.putString("from", fromSource);
        bundle.putSerializable("msg_type", messageType);

        QuotationFragmentFactory factory = new QuotationFragmentFactory();
        StockPagerFragment stockPagerFragment = factory.createTabPage(baseStock);
        // Every page is given the activity's header bar.
        stockPagerFragment.setTitleBar(headerBar);
        stockPagerFragment.setArguments(bundle);
        return stockPagerFragment;
    }

    /**
     * @param position 页面位置
     */
    @Override
    protected void updateHeader(int position){
        super.updateHeader(position);
    }

    @Override
    public void onLandscapeInvoked(int position, String timeInfoAC, String timeInfoBD, int showTimeInfo,
                                   long axisXSetTimeInMillis, boolean byHandicap) {
        landscapeInvoked = true;
        // Opening from the handicap view replaces the source with "ABHandicap" for the landscape
        // screen.
        String source = byHandicap ? "ABHandicap": fromSource;
        StockDetailLandscapeActivity.start(this, stockList, currentIndex, position,
                false, timeInfoAC, timeInfoBD, showTimeInfo,
                source, axisXSetTimeInMillis, messageType);
    }

    /**
     * 让当前页的图表可见
     */
    private void setCurrentChartVisible() {
        // Only an already cached page is shown; if the page is not cached or is not a
        // StockPagerFragment, nothing happens.
        Fragment page = pagerAdapter.getCachedFragment(currentIndex);
        if (page instanceof StockPagerFragment) {
            StockPagerFragment quotationPage = (StockPagerFragment) page;
            quotationPage.show();
        }
    }

    @Override
    public void onLeftIconClicked(View leftIcon) {
        // The current chart is made visible before the base class handles the click.
        setCurrentChartVisible();
        super.onLeftIconClicked(leftIcon);
    }

    @Override
    public void onRightIconClicked(View rightIcon) {
        setCurrentChartVisible();
        super.onRightIconClicked(rightIcon);
    }

    @Override
    protected void loadData() {
        // Enables horizontal paging, then starts behavior tracking for the matching sources.
        viewPager.setCanLeftRightScroll(true);
        startUserBehavior();
    }

    @Override
    protected void applyThemeConfig() {
        super.applyThemeConfig();
        // Runs only when the library is not yet loaded; the load happens on a worker thread and
        // its duration in milliseconds is logged.
        if (!TechIndexLibHelper.isLoadOk()) {
            // 避免阻塞详情界面的初始化和加载
            ThreadUtils.execute(() -> {
                ILogger logger = PrintUtils.debugLog;
                logger.debug(TAG, "我要准备加载指标库啦，千万别崩溃!");
                long startTime = System.currentTimeMillis();
                // 加载函数库
                TechIndexLibHelper.load();
                long duration = System.currentTimeMillis() - startTime;
                logger.debug(TAG, "加载指标库消耗时间：" + duration + "ms");
            });
        }
    }

    /**
     * 屏幕点亮
     */
    @Override
    protected void onScreenOn() {
        // Guards against a null pager or adapter. Only the page currently shown gets
        // scheduleRefresh, while the log line below runs either way.
        if (pagerAdapter != null && viewPager != null) {
            int position = viewPager.getCurrentItem();
            Fragment page = pagerAdapter.getCachedFragment(position);
            // 对前台实例进程刷新
            if (page instanceof StockPagerFragment) {
                StockPagerFragment quotation = (StockPagerFragment) page;
                quotation.scheduleRefresh();
            }
        }
        PrintUtils.debugLog.infoTagged(getClass().getSimpleName(), "屏幕点亮，刷新界面请求");
    }

    /**
     * 加入push的代码
     *
     * @param pushCode String
     */
    @Override
    protected void onPushCodeChanged(String pushCode) {
        // Duplicate codes are ignored by the set.
        pushCodes.add(pushCode);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TechIndexLibHelper.destroyLibrary();
        // finish is called before statistics, and the data is built at destroy time, so it
        // includes every push code collected while the screen was open.
        if(userBehavior != null){
            userBehavior.finish();
            userBehavior.statistics(buildUserData());
        }
    }

    @Override
    public void setNeedIntercept(boolean needIntercept) {
        // The flag is set on the pager's own helper first, then forwarded to the current cached
        // page if it implements TouchInterceptor. Any exception in the forwarding step is logged
        // and not rethrown.
        viewPager.getTouchInterceptHelper().setNeedIntercept(needIntercept);
        try {
            ViewPager viewPager = this.viewPager;
            Fragment fragment = pagerAdapter.getCachedFragment(viewPager.getCurrentItem());
            if (fragment instanceof TouchInterceptor) {
                ((TouchInterceptor) fragment).setNeedIntercept(needIntercept);
            }
        } catch (Exception e) {
            PrintUtils.errorLog.errorWithCause(TAG, "setNeedIntercept() 函数调用异常。", e);
        }
    }

    /**
     * Unwraps a HeaderViewListAdapter so that indices count data items only. With all set, the
     * range is just position. With a visible window, the range is first to first+visibleCount,
     * clipped to the count: for a count of 20, first 15 and visibleCount 10, it gives items 15 to
     * 19, and first 25 gives an empty list. Otherwise the whole adapter is used.
     */
    private static List<BaseStock> toBaseStockList(@NotNull AdapterView<?> view, int first,
                                                   int visibleCount, int position, boolean all) {

        Adapter listAdapter = view.getAdapter();

        if(listAdapter instanceof HeaderViewListAdapter){
            HeaderViewListAdapter headerViewListAdapter = (HeaderViewListAdapter) listAdapter;
            listAdapter = headerViewListAdapter.getWrappedAdapter();
        }

        int realLen = listAdapter.getCount();

        int len, start;
        if(all){
            start = position;
            len = position+1;
        } else if(first >= 0 && visibleCount > 0) {
            int dest = Math.min(first + visibleCount, realLen);
            start = Math.min(realLen, first);
            len = Math.max(start, dest);
        } else{
            len = realLen;
            start = 0;
        }
        List<BaseStock> list =  new ArrayList<>(len-start);
        // The realLen bound also stops the all case from reading past the adapter when position is
        // out of range.
        for(int i = start; i < len && i < realLen; i++){
            Object instance = listAdapter.getItem(i);
            // Each known item type is converted to a BaseStock; items of any other type are
            // skipped and not added.
            if(instance instanceof Symbol) {
                BaseStock baseStock = new BaseStock();
                baseStock.copyOnly((Symbol)instance);
                list.add(baseStock);
            } else if(instance instanceof BaseStock) {
                list.add((BaseStock) instance);
            } else if(instance instanceof HotStock) {
                HotStock stock = (HotStock) instance;
                list.add(stock.getBaseStockForBlock());
            } else if(instance instanceof StockInfo){
                StockInfo stockInfo = (StockInfo) instance;
                BaseStock baseStock = new BaseStock(stockInfo.getIStockMarket(), stockInfo.getIStockCode());
                // Only a StockNameInfo carries a name; a plain StockInfo gives a stock with only
                // market and code.
                if(stockInfo instanceof StockNameInfo){
                    baseStock.name = ((StockNameInfo) stockInfo).getIsStockName();
                }
                list.add(baseStock);
            } else if(instance instanceof Quotation){
                Quotation quotation = (Quotation) instance;
                list.add(new BaseStock(quotation.getMarketId(), quotation.getCode(),
                        quotation.getName(), quotation.getTraditionalName(),
                        quotation.getEnglishName(), 0));
            } else if(instance instanceof LimitUpQueueStock){
                LimitUpQueueStock lq = (LimitUpQueueStock) instance;
                // Null fields become -1 or an empty string, and the single name fills all three
                // name fields.
                int market = lq.getMarket_id()!=null ? lq.getMarket_id():-1;
                String code = lq.getCode() != null ? lq.getCode():"";
                String name = lq.getName() != null ? lq.getName():"";
                list.add(new BaseStock(market, code, name, name, name, 0));
            }
        }
        return list;

    }

    @Override
    public void onMessageEvent(IntPairTag tag) {
        super.onMessageEvent(tag);
        // An event whose first value is 7 closes the screen only when it was opened from the
        // "Methods" source.
        if(tag.getFirst() == 7
                && TextUtils.equals(fromSource, "Methods")){
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplied once after coming back from the landscape screen, then the flag is cleared so
        // later resumes skip it.
        if(landscapeInvoked){
            landscapeInvoked = false;
            ThemeUtil.applyLanguageConfig(this);
        }
    }
}
