/*
 * Presenter for stock search. updateSymbols runs a query through ThreadUtils, looking up by code
 * when the keyword is all digits and by name list otherwise, and its listener turns returned
 * symbols into SearchBean rows for the view or shows the empty state. querySearchBeans builds the
 * same rows synchronously from saved search history. Both paths skip market and code pairs that
 * ErrorCodeMapper filters and mark each row that is already in the optional list. setStockItem
 * adds a stock through OptionalGroupManager and reports the result to the view by list position.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.cyvivio.app.entity.BaseStock;
import com.cyvivio.app.main.market.quotation.QuoteRequestApi;
import com.cyvivio.app.main.market.quotation.SimpleStock;
import com.cyvivio.app.main.market.quotation.entity.Symbol;
import com.cyvivio.app.main.search.bean.SearchBean;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class StockSearchPresenter implements SearchResultSource {

    private final SearchView view;
    private final QuoteRequestApi quotationQuery;

    public StockSearchPresenter(int contentType, SearchView view) {
        this.view = view;
        // A contentType of zero or less syncs the optional groups at construction, using the app's
        // session code; no callback is passed, so the result is not observed here.
        if (contentType <= 0) {
            OptionalGroupManager optionalManager = new OptionalGroupManager(UserSessionStore.getSessionCode(ViewUtils2.getApp()), null);
            optionalManager.syncGroups();
        }
        this.quotationQuery = new QuoteRequestApi();
    }


    /**
     * Every character must be a digit: "600519" gives true, "60A" stops at 'A' and gives false. An
     * empty string gives true because the loop never runs, but updateSymbols rejects empty
     * keywords first. Each checked character is printed to standard output.
     */
    private boolean isNumericCode(String text) {
        for (int i = 0; i < text.length(); i++) {
            System.out.println(text.charAt(i));
            if (!Character.isDigit(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    private void searchWithCodes(String keyword, int[] filterMarkets, DataListener listener) {
        // All-digit input is treated as a code query; anything else is searched as a name list.
        if (isNumericCode(keyword)) {
            //代表输入的是代码
            quotationQuery.querySymbols(filterMarkets, keyword, listener);
        } else {
            quotationQuery.querySymbolList(filterMarkets, keyword, listener);
        }
    }

    public List<SearchBean> toSearchBeans(List<Symbol> symbols) {
        List<SearchBean> list = new ArrayList<>();

        for (int i = 0; i < symbols.size(); i++) {
            Symbol symbol = symbols.get(i);
            int market = symbol.market;
            // Filtered market and code pairs are dropped before any bean is built.
            if (ErrorCodeMapper.isFiltered(market, symbol.code)) {
                continue;
            }

            SearchBean bean = new SearchBean();
            bean.copy(symbol);

            //判断是否已经被加入自选
            bean.isAddOptional = OptionalGroupManager.Companion.getService().isOptional(market, symbol.code);
            list.add(bean);
        }

        return list;
    }

    @Override
    public void updateSymbols(int[] filterMarkets, String keyword) {

        if(quotationQuery == null){
            return;
        }

        // A null or empty keyword shows the empty state at once and sends no query.
        if (TextUtils.isEmpty(keyword)) {
            if (view != null) {
                view.setEmpty();
            }
            return;
        }

        DataListener listener = new DataListenerAdapter<Symbol>() {
            @Override
            public void onUpdateDataList(final List<Symbol> symbols, int total, String tag) {
                if (view != null) {
                    List<SearchBean> list = toSearchBeans(symbols);
                    view.searchSuccess(list);
                }
            }

            @Override
            public void onUpdateEmptyList(String tag) {
                if (view != null) {
                    view.setEmpty();
                }
            }

            @Override
            public void onUpdateError(int code, String tag) {
                // Errors are shown the same way as an empty result; the code and tag are not
                // passed on.
                if (view != null) {
                    view.setEmpty();
                }
            }
        };

        // The query runs on the ThreadUtils executor, so updateSymbols returns before results
        // arrive.
        ThreadUtils.execute(() -> {
            searchWithCodes(keyword, filterMarkets, listener);
        });
    }

    @Override
    public List<SearchBean> querySearchBeans(int[] filterMarkets) {
        // Requires a non-null view, whose context is used to read the stored search history.
        Context context = view.getViewContext();
        List<SearchBean> list = new ArrayList<>();

        List<BaseStock> symbols = SearchHistory.getHistory(context);

        for (int i = 0; i < symbols.size(); i++) {
            BaseStock symbol = symbols.get(i);
            if (ErrorCodeMapper.isFiltered(symbol.marketId, symbol.code)) {
                continue;
            }

            // History entries are BaseStock, so the fields are copied one by one instead of via
            // copy(symbol) as for query results.
            SearchBean bean = new SearchBean();
            bean.market = symbol.marketId;
            bean.code = symbol.code;
            bean.tradeCode = symbol.tradeCode;
            bean.name = symbol.name;
            bean.twName = symbol.twName;
            bean.enName = symbol.enName;
            bean.dec = symbol.dec;
            bean.tradeTimeId = symbol.tradeTimeId;

            //判断是否已经被加入自选
            bean.isAddOptional = OptionalGroupManager.Companion.getService().isOptional(symbol.marketId, symbol.code);
            list.add(bean);
        }

        return list;
    }

    @Override
    public void setStockItem(BaseStock stock, final int position) {
        if (view != null) {
            OptionalGroupManager manager = new OptionalGroupManager(UserSessionStore.getSessionCode(view.getViewContext()), new OptionalCallback() {

                @Override
                public void onResult(int type, @NotNull List<? extends SimpleStock> list, int code, @Nullable String message) {
                    // Result code 0 reports success for the given position; any other code reports
                    // failure for it.
                    if (code == 0) {
                        // 删除成功
                        view.deleteOptionalSuccess(position);
                    } else {
                        view.deleteOptionalFailed(position);
                    }
                }
            });

            manager.addStock(0, stock.getSimpleStock());
        }
    }
}
